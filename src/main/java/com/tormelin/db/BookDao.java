package com.tormelin.db;

import java.util.ArrayList;

import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.db.base.UserDataBase;

/** The books of the shelf (folders left out). */
public class BookDao extends ShelfItemDao {

	public BookDao(UserDataBase db) {
		super(db);
	}

	public ArrayList<BookInfo> getAllBooks() {
		ArrayList<BookInfo> books = new ArrayList<BookInfo>();
		for (BookInfo info : getAllItems()) {
			if (info.fileType != BookShelfUtils.TYPE_GROUP) {
				books.add(info);
			}
		}
		return books;
	}

	/** The shelf row of a book id, or null. */
	public BookInfo queryRecord(String bookId) {
		ArrayList<BookInfo> rows = findByBookId(bookId);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
