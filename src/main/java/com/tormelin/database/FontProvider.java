package com.tormelin.database;

import android.database.Cursor;

import com.tormelin.db.ShelfItemDao;
import com.tormelin.db.base.UserDataBase;

/** The shelf's folders plus what the text reader keeps per local book: chapter split states and bookmarks. */
public class FontProvider extends ShelfItemDao {

	public FontProvider(UserDataBase db) {
		super(db);
	}

	/** The split state of a local book's chapter (T_ChapterSplitState.State), 0 when none is kept. */
	public int getSplitState(String path, String chapterName) {
		Cursor c = db.getDownloadDao().query(new String[] {"State"}, "AbsoluteFileName=? AND ChapterName=?",
				new Object[] {path, chapterName}, "_id DESC");
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The bookmarks of a book, in the column order of {@link BookmarkDao#BOOKMARK_COLUMNS}. */
	public Cursor queryBookmarks(String path) {
		return new BookmarkDao(db).queryBookmarks(path);
	}
}
