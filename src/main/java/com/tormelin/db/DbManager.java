package com.tormelin.db;

import com.tormelin.database.BookshelfManager;

/**
 * The reader's way to the user database's history tables.
 */
public class DbManager {
	private static HistoryDb historyDb;

	/** The reading history; one instance on the user database. */
	public static synchronized HistoryDb getHistoryDb() {
		if (historyDb == null) {
			historyDb = new HistoryDb(BookshelfManager.getUserDataBase());
		}
		return historyDb;
	}

	/** The reading records (the last place of each book): the same history table. */
	public static HistoryDb getReadRecordDb() {
		return getHistoryDb();
	}
}
