package com.tormelin.database;

/** Another name of {@link BookshelfManager}; its DAO is the history and bookmark DAO. */
public class BookShelfManager extends BookshelfManager {

	public static com.tormelin.db.BookmarkDao getDao() {
		return getBookmarkDao();
	}
}
