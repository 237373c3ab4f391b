package com.tormelin.bookread.text;

/**
 * Hands the results of a search in the book (message 100002, data location and index) to the viewer,
 * as ScrollHandler does.
 */
public class SearchHandler extends ScrollHandler {

	public SearchHandler(ViewerActivity activity) {
		super(activity);
	}
}
