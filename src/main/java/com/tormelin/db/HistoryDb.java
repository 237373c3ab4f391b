package com.tormelin.db;

import android.database.Cursor;

import com.tormelin.db.base.UserDataBase;

/**
 * The reading history (T_History) as the reader asks it: whether a book's URL may be recorded,
 * and the last place read in a book.
 */
public class HistoryDb extends BookHistoryDb {

	public HistoryDb(UserDataBase db) {
		super(db);
	}

	/**
	 * 1 when the reader removed the book of this URL (or of the resolved key) from the history,
	 * so it is not to be recorded again; 0 otherwise.
	 */
	public int checkRecord(String url, String key) {
		Cursor c = history().query(new String[] {"_id"}, "(url=? OR url=?) AND deleteFlag=1",
				new Object[] {url == null ? "" : url, key == null ? "" : key}, null);
		try {
			return c != null && c.getCount() > 0 ? 1 : 0;
		} finally {
			closeCursor(c);
		}
	}

	/**
	 * The last place read in the book: a cursor of ChapterIndex, SiteID, BookID, SiteFlag, newest
	 * first. The caller closes it.
	 */
	public Cursor queryLastRecord(String path) {
		return history().query(new String[] {"ChapterIndex", "SiteID", "BookID", "SiteFlag"},
				"AbsoluteFileName=? AND deleteFlag=0", new Object[] {path == null ? "" : path}, "LastReadTime DESC");
	}
}
