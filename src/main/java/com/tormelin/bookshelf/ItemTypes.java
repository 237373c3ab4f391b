package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;

/** The kinds of cells on the shelf. */
public class ItemTypes {
	/** sourceType of a book of the storage. */
	public static final int BOOK = 0;
	/** sourceType of the cell the shelf adds after its books (add books). */
	public static final int EXTRA = 1;
	/** sourceType of a download shown on the root (set by BookshelfPresenter). */
	public static final int DOWNLOAD = 2;
	/** sourceType of the shelf's special entry (the shelf info cell). */
	public static final int SPECIAL = 3;

	public static boolean isExtraItem(BookInfo item) {
		return item != null && item.sourceType == EXTRA;
	}
}
