package com.tormelin.browser.filebrowser;

/** The filter of one type of R.array.list_file: folders and the files with that ending. */
public class TypeFileFilter extends SuffixFileFilter {

	public TypeFileFilter(String type) {
		super(type);
	}
}
