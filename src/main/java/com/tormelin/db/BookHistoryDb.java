package com.tormelin.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.db.base.UserDataBase;
import com.tormelin.db.dao.TableDao;

/** The reading history (T_History) by book: saving a place, finding it, removing it. */
public class BookHistoryDb {
	protected final UserDataBase db;

	public BookHistoryDb(UserDataBase db) {
		this.db = db;
	}

	protected TableDao history() {
		return db.getChapterDao();
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Saves a place of a book (one row per book, or per book and chapter name when
	 * {@code byChapter}): updated when present, else inserted; the read count goes up each time.
	 */
	protected long save(String path, String chapterName, boolean byChapter, ContentValues v) {
		String where = byChapter ? "AbsoluteFileName=? AND ChapterName=?" : "AbsoluteFileName=?";
		Object[] args = byChapter ? new Object[] {path, chapterName} : new Object[] {path};
		long now = System.currentTimeMillis();
		v.put("AbsoluteFileName", path);
		v.put("LastReadTime", String.valueOf(now));
		v.put("deleteFlag", 0);
		Cursor c = history().query(new String[] {"_id", "ReadNum"}, where, args, "_id DESC");
		try {
			if (c.moveToFirst()) {
				v.put("ReadNum", c.getInt(1) + 1);
				history().update(v, "_id=?", new Object[] {c.getLong(0)});
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		for (String col : new String[] {"Percentum", "ReadTime", "MarkExcursion", "SectOffset", "ChapterIndex",
				"SiteFlag", "offset", "type", "NewUpDate", "extra_flag", "real_voice_play_time", "videoPosition",
				"videoTotal"}) {
			if (!v.containsKey(col)) {
				v.put(col, 0);
			}
		}
		if (!v.containsKey("ReadTime") || v.getAsInteger("ReadTime") == 0) {
			v.put("ReadTime", (int) (now / 1000));
		}
		v.put("ReadNum", 1);
		return history().insert(v);
	}

	/**
	 * A non-empty cursor when a bookmark of this book lies on the page from {@code location} to
	 * {@code chapterOffset}; the other values only describe the page and do not filter.
	 */
	public Cursor queryHistory(String path, String url, String primevalUrl, String type, String bookName, long location,
			int chapterIndex, int chapterOffset, int offset, int fontSize, int lineSpacing) {
		// The caller (the bookmark menu item) passes the page's start location and its end location as
		// chapterOffset: a bookmark anywhere on that page is found (the end is the next page's start).
		return db.getBookmarkDao().query(new String[] {"_id"}, "AbsoluteFileName=? AND MarkExcursion>=? AND MarkExcursion<? AND deleteFlag=0",
				new Object[] {path, location, (long) chapterOffset}, null);
	}

	/** The history of a book's chapter: 0 path, …, 8 cover url. */
	public Cursor queryHistory(String path, int chapterIndex) {
		return history().query(new String[] {"AbsoluteFileName", "MarkPlace", "MarkExcursion", "SectOffset",
				"Percentum", "LastReadTime", "ChapterName", "ChapterIndex", "coverUrl"}, "AbsoluteFileName=? AND ChapterIndex=?",
				new Object[] {path, chapterIndex}, "_id DESC");
	}

	public int deleteByPath(String path) {
		return history().delete("AbsoluteFileName=?", new Object[] {path});
	}

	public int deleteByBookId(String bookId) {
		return history().delete("BookID=?", new Object[] {bookId});
	}
}
