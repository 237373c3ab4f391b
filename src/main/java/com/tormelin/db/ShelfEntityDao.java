package com.tormelin.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.bookshelf.BookShelfEntity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.db.dao.TableDao;

/** The shelf's book rows (T_BookShelfItems) as BookShelfEntity cells, keyed by book id. */
public class ShelfEntityDao {
	private final TableDao items;

	public ShelfEntityDao(TableDao items) {
		this.items = items;
	}

	/** The cell of a book id, or null. */
	public BookShelfEntity queryByKey(String bookId) {
		Cursor c = items.query(new String[] {"book_id", "file_name", "read_time"}, "book_id=?", new Object[] {bookId}, "_id DESC");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			BookShelfEntity e = new BookShelfEntity();
			e.bookId = c.getString(0);
			e.bookName = c.getString(1);
			e.time = c.getLong(2);
			return e;
		} finally {
			c.close();
		}
	}

	/** Writes the name and time to the rows of the entity's book id; the number of rows changed. */
	public int update(BookShelfEntity e) {
		ContentValues v = new ContentValues();
		v.put("file_name", e.bookName);
		v.put("read_time", e.time);
		return items.update(v, "book_id=?", new Object[] {e.bookId});
	}

	/** Adds the book at the shelf's root (its id standing for the path); the row id, or -1. */
	public long insert(BookShelfEntity e) {
		ContentValues v = ShelfItemDao.base(e.bookId, e.bookName, BookShelfUtils.TYPE_BOOK, "");
		v.put("book_id", e.bookId);
		v.put("create_time", e.time);
		v.put("read_time", e.time);
		return items.insert(v);
	}

	/** Empties the shelf table. */
	public int deleteAll() {
		return items.delete(null, null);
	}
}
