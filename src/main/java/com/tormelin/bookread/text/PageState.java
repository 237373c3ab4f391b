package com.tormelin.bookread.text;

/**
 * What the page shown holds: text of the book (a bookmark can be added) or a page of its own such
 * as a chapter end, a charge page or a waiting page (no bookmark).
 */
public class PageState {

	private boolean available;

	public PageState() {
	}

	public PageState(boolean available) {
		this.available = available;
	}

	/** The page shows text of the book. */
	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean canAddBookmark() {
		return available;
	}

	/** Forgets the page, as when a new chapter is being loaded. */
	public void clear() {
		available = false;
	}
}
