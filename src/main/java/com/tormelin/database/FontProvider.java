package com.tormelin.database;

import java.util.List;

import android.content.ContentValues;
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

	/**
	 * The chapters a local book was split into (T_BookChapter): 0 path, 1 summary (name),
	 * 2 offset, 3 percent, 4 chapter name, 5 chapter index (the row order).
	 */
	public Cursor queryBookmarks(String path) {
		return db.getNoteDao().query(new String[] {"AbsoluteFileName", "MarkPlace", "MarkExcursion", "Percentum",
				"ChapterName", "(SELECT COUNT(*) FROM T_BookChapter b WHERE b.AbsoluteFileName=T_BookChapter.AbsoluteFileName AND b._id<T_BookChapter._id)"},
				"AbsoluteFileName=?", new Object[] {path}, "_id ASC");
	}

	/**
	 * Replaces the chapters of a local book with the split result: each chapter object has a
	 * public {@code name} (String) and {@code offset} (long), as SmartSplitChapter.Chapter.
	 */
	public void saveChapters(String path, List<?> chapters) {
		db.getNoteDao().delete("AbsoluteFileName=?", new Object[] {path});
		try {
			for (Object chapter : chapters) {
				ContentValues v = new ContentValues();
				String name = (String) chapter.getClass().getField("name").get(chapter);
				v.put("AbsoluteFileName", path);
				v.put("MarkPlace", name);
				v.put("ChapterName", name);
				v.put("MarkExcursion", chapter.getClass().getField("offset").getLong(chapter));
				v.put("SectOffset", 0);
				v.put("Percentum", 0);
				db.getNoteDao().insert(v);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
