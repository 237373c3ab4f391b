package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.bookread.history.BookHistoryRecord;
import com.tormelin.db.dao.TableDao;

import java.util.ArrayList;

/**
 * The update records of the online books on the shelf (T_NdlInfo): newest chapter, chapter count,
 * unread count and whether the book was updated, as the shelf's update sync saves them.
 */
public class BookRecordDao {
	/**
	 * Record columns in order: 0 path, 1 book id, 2 book name, 3 resource type, 4 update time,
	 * 5 link, 6 updated flag, 7 chapter count, 8 unread chapter count, 9 newest chapter name.
	 */
	public static final String[] RECORD_COLUMNS = {"AbsoluteFileName", "BookId", "BookName", "ResType",
			"LatestUpdateTime", "ReadUrl", "NewUpdate", "chapternum", "NewChapterCount", "LatestChapter"};

	private final TableDao table;

	public BookRecordDao(TableDao table) {
		this.table = table;
	}

	/**
	 * The records of the books in a quoted id list ('a','b'), columns as {@link #RECORD_COLUMNS};
	 * null for an empty list. The ids are bound as arguments.
	 */
	public Cursor queryByBookIds(String bookIds) {
		ArrayList<Object> ids = new ArrayList<Object>();
		if (bookIds != null) {
			for (String id : bookIds.split(",")) {
				id = id.trim();
				if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
					id = id.substring(1, id.length() - 1);
				}
				if (id.length() > 0) {
					ids.add(id);
				}
			}
		}
		if (ids.isEmpty()) {
			return null;
		}
		StringBuilder where = new StringBuilder("BookId IN (");
		for (int i = 0; i < ids.size(); i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(')');
		return table.query(RECORD_COLUMNS, where.toString(), ids.toArray(), null);
	}

	/** Updates the book's record (by book id), or adds one when it has none; the path is kept unless given. */
	public long saveRecord(BookHistoryRecord r) {
		ContentValues v = new ContentValues();
		v.put("BookId", r.bookId);
		v.put("BookName", r.bookName);
		v.put("ResType", r.resType);
		v.put("LatestUpdateTime", r.updateTime);
		v.put("ReadUrl", r.href);
		v.put("NewUpdate", r.unreadCount > 0 ? 1 : 0);
		v.put("chapternum", r.chapterCount);
		v.put("NewChapterCount", r.unreadCount);
		v.put("LatestChapter", r.lastChapterName);
		if (r.path != null) {
			v.put("AbsoluteFileName", r.path);
		}
		int n = table.update(v, "BookId=?", new Object[] {r.bookId});
		if (n > 0) {
			return n;
		}
		v.put("NotifyChapterPush", 0);
		v.put("NotifyBookShelf", 0);
		v.put("IsFull", r.isFull ? 1 : 0);
		v.put("LatestPushShowChapterIndex", 0);
		return table.insert(v);
	}

	/** The book opened: its new chapters are seen (unread count 0), so the next sync counts only later ones. */
	public int clearNewChapters(String bookId) {
		ContentValues v = new ContentValues();
		v.put("NewChapterCount", 0);
		return table.update(v, "BookId=?", new Object[] {bookId});
	}

	/** Closes a cursor this DAO handed out; null is ignored. */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
