/*
 * Gives out one shared instance (INSTANCE) and static shortcuts to the shelf data. queryByBookId
 * turns a book id's history rows that are not flagged deleted into ChapterEntity objects, newest
 * _id first, reading the five columns by position.
 */
package com.tormelin.db;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import com.tormelin.database.BookshelfManager;

import entity.ChapterEntity;

/** Lookups of the reading history by online book id. */
public class BookDbHelper {
	private static final BookDbHelper INSTANCE = new BookDbHelper();

	public static BookDbHelper getInstance() {
		return INSTANCE;
	}

	/** The shelf's book rows as BookShelfEntity cells. */
	public static ShelfEntityDao getShelfDao() {
		// Each call wraps the cover table in a new ShelfEntityDao; nothing is cached.
		return new ShelfEntityDao(BookshelfManager.getUserDataBase().getCoverDao());
	}

	public static BookDao getBookDao() {
		return BookshelfManager.getBookDao();
	}

	/** The history rows of a book id, latest first. */
	public List<ChapterEntity> queryByBookId(String bookId) {
		List<ChapterEntity> result = new ArrayList<ChapterEntity>();
		Cursor c = BookshelfManager.getUserDataBase().getChapterDao().query(
				new String[] {"BookID", "AbsoluteFileName", "ChapterName", "ChapterIndex", "MarkExcursion"},
				"BookID=? AND deleteFlag=0", new Object[] {bookId}, "_id DESC");
		// The cursor is closed in finally, so a failing row read still releases it; no matching
		// rows gives an empty list, not null.
		try {
			while (c.moveToNext()) {
				ChapterEntity e = new ChapterEntity();
				e.bookId = c.getString(0);
				e.path = c.getString(1);
				e.chapterName = c.getString(2);
				e.chapterIndex = c.getInt(3);
				e.location = c.getLong(4);
				result.add(e);
			}
		} finally {
			c.close();
		}
		return result;
	}
}
