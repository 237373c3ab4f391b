package com.tormelin.bookshelf;

/** A cell of the shelf's grid: a book by id and name, when it was added, and what the cell shows (e.g. a ShelfAdEntry). */
public class BookShelfEntity {
	public String bookId;
	public String bookName;
	public long time;
	public Object data;
}
