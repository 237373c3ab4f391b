package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.db.base.UserDataBase;
import com.tormelin.db.dao.TableDao;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.favorite.data.FavoriteItem;

/**
 * Reading history (T_History), bookmarks (T_BookMark) and chapter records (T_ChapterRecord) as
 * the viewers and the file browser read them: cursors with fixed column orders.
 */
public class BookmarkDao {
	/**
	 * History by book: 0 path, 1 book name, 2 location, 3 section offset, 4 percent, 5 last read
	 * time, 6 read count, 7 type, 8 chapter name, 9 chapter index, 10 book id, 11 site id,
	 * 12 site flag, 13 read time, 14 online url, 15 actual offset.
	 */
	public static final String[] HISTORY_COLUMNS = {"AbsoluteFileName", "MarkPlace", "MarkExcursion", "SectOffset",
			"Percentum", "LastReadTime", "ReadNum", "type", "ChapterName", "ChapterIndex", "BookID", "SiteID",
			"SiteFlag", "ReadTime", "url", "offset"};
	/** Recent history: as {@link #HISTORY_COLUMNS} but 7 actual offset and 15 type. */
	public static final String[] RECENT_COLUMNS = {"AbsoluteFileName", "MarkPlace", "MarkExcursion", "SectOffset",
			"Percentum", "LastReadTime", "ReadNum", "offset", "ChapterName", "ChapterIndex", "BookID", "SiteID",
			"SiteFlag", "ReadTime", "url", "type"};
	/** Bookmarks: 0 path, 1 summary, 2 offset, 3 percent, 4 chapter name, 5 chapter index, 6 section offset, 7 read time, 8 id. */
	public static final String[] BOOKMARK_COLUMNS = {"AbsoluteFileName", "MarkPlace", "MarkExcursion", "Percentum",
			"ChapterName", "ChapterIndex", "SectOffset", "ReadTime", "_id"};

	protected final UserDataBase db;

	public BookmarkDao(UserDataBase db) {
		this.db = db;
	}

	protected TableDao history() {
		return db.getChapterDao();
	}

	protected TableDao bookmarks() {
		return db.getBookmarkDao();
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public Cursor queryHistory(String path) {
		return history().query(HISTORY_COLUMNS, "AbsoluteFileName=? AND deleteFlag=0", new Object[] {path}, "_id DESC");
	}

	public Cursor queryHistoryByChapter(String path, String chapterName) {
		return history().query(HISTORY_COLUMNS, "AbsoluteFileName=? AND ChapterName=? AND deleteFlag=0",
				new Object[] {path, chapterName}, "_id DESC");
	}

	/** All history rows, the most recently read last; rows marked deleted only when asked for. */
	public Cursor queryHistory(boolean withDeleted) {
		return history().query(RECENT_COLUMNS, withDeleted ? null : "deleteFlag=0", null,
				"CAST(LastReadTime AS INTEGER) ASC, _id ASC");
	}

	public int deleteHistory(String path) {
		return history().delete("AbsoluteFileName=?", new Object[] {path});
	}

	public int deleteChapterHistory(String path, String chapterName) {
		return history().delete("AbsoluteFileName=? AND ChapterName=?", new Object[] {path, chapterName});
	}

	/** Chapter records of an online book's chapter: T_ChapterRecord's columns after _id. */
	public Cursor queryChapterCursor(String bookId, int chapterIndex) {
		return db.getReadHistoryDao().query(new String[] {"AbsoluteFileName", "MarkPlace", "MarkExcursion",
				"SectOffset", "NewUpDate", "ReadTime", "ReadNum", "Percentum", "ChapterName", "ChapterIndex", "SiteID",
				"BookID", "SiteFlag", "LastReadTime", "url", "offset", "type"}, "BookID=? AND ChapterIndex=?",
				new Object[] {bookId, chapterIndex}, "_id DESC");
	}

	public boolean hasBookmark(String path, long offset, int chapterIndex) {
		return bookmarks().count("AbsoluteFileName=? AND MarkExcursion=? AND ChapterIndex=? AND deleteFlag=0",
				new Object[] {path, offset, chapterIndex}) > 0;
	}

	private static ContentValues bookmarkValues(String path, String title, long offset, int percent,
			int chapterIndex, int sectOffset) {
		ContentValues v = new ContentValues();
		v.put("AbsoluteFileName", path);
		v.put("MarkPlace", title);
		v.put("MarkExcursion", offset);
		v.put("Percentum", percent);
		v.put("ChapterIndex", chapterIndex);
		v.put("SectOffset", sectOffset);
		v.put("ReadTime", System.currentTimeMillis() / 1000);
		v.put("LastReadTime", String.valueOf(System.currentTimeMillis()));
		v.put("ReadNum", 0);
		v.put("offset", 0);
		v.put("type", 0);
		v.put("deleteFlag", 0);
		return v;
	}

	/** The new bookmark's id, or -1. */
	public long addBookmark(String path, String title, long offset, int percent, int chapterIndex, int sectOffset) {
		return bookmarks().insert(bookmarkValues(path, title, offset, percent, chapterIndex, sectOffset));
	}

	public long saveBookmark(FavoriteItem item) {
		ContentValues v = bookmarkValues(item.getBookPath(), item.getSummary(), item.getOffset(), 0,
				item.getChapterIndex(), 0);
		v.put("ChapterName", item.getChapterName());
		return bookmarks().insert(v);
	}

	public long insert(Bookmark mark) {
		ContentValues v = bookmarkValues(mark.getAbsolutePath(), mark.getBookName(), mark.getLocation(),
				mark.getPercent(), mark.getChapterIndex(), mark.getSectOffset());
		v.put("ChapterName", mark.getChapterName());
		v.put("offset", mark.getOffset());
		return bookmarks().insert(v);
	}

	public Cursor queryBookmarks(String path) {
		return bookmarks().query(BOOKMARK_COLUMNS, "AbsoluteFileName=? AND deleteFlag=0", new Object[] {path}, "_id ASC");
	}

	/** The bookmarks of a book; the other arguments name the book for display and do not filter. */
	public Cursor queryBookmarks(String path, String bookName, String category, int kind, String displayName) {
		return queryBookmarks(path);
	}

	/** The latest bookmark of a book, or null. */
	public Bookmark findByPath(String path) {
		Cursor c = bookmarks().query(BOOKMARK_COLUMNS, "AbsoluteFileName=? AND deleteFlag=0", new Object[] {path}, "_id DESC");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Bookmark mark = new Bookmark();
			mark.setAbsolutePath(c.getString(0));
			mark.setBookName(c.getString(1));
			mark.setLocation(c.getLong(2));
			mark.setPercent(c.getInt(3));
			mark.setChapterName(c.getString(4));
			mark.setChapterIndex(c.getInt(5));
			mark.setSectOffset(c.getInt(6));
			mark.setReadTime(c.getLong(7));
			mark.setId(c.getInt(8));
			return mark;
		} finally {
			c.close();
		}
	}

	public Bookmark getBookmark(String path) {
		return findByPath(path);
	}

	public int deleteBookmark(String path, long offset, int chapterIndex) {
		return bookmarks().delete("AbsoluteFileName=? AND MarkExcursion=? AND ChapterIndex=?",
				new Object[] {path, offset, chapterIndex});
	}

	public int deleteByPath(String path) {
		return bookmarks().delete("AbsoluteFileName=?", new Object[] {path});
	}

	/**
	 * Online-book columns for the shelf's update sync: 0 path, 1 book id, 2 book name ... 11 book id,
	 * 14 read link (the sync reads 11 and 14).
	 */
	static final String[] NDL_SYNC_COLUMNS = {"AbsoluteFileName", "BookId", "BookName", "ResType", "LatestUpdateTime",
			"ReadUrl", "NewUpdate", "chapternum", "NewChapterCount", "LatestChapter", "IsFull", "BookId", "img_url", "_id",
			"ReadUrl"};

	/** The .ndl (online) books whose info is kept, columns {@link #NDL_SYNC_COLUMNS}; those under {@code path} when given. */
	public Cursor getUnzipBooks(String path) {
		String pattern = path == null ? null : (path.isEmpty() || path.endsWith("/") ? path : path + "/")
				.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
		return db.getSettingDao().query(NDL_SYNC_COLUMNS,
				path == null ? null : "AbsoluteFileName LIKE ? ESCAPE '\\'", path == null ? null : new Object[] {pattern}, null);
	}

	/** The online books marked complete. */
	public Cursor getFinishedBooks() {
		return db.getSettingDao().query(NDL_SYNC_COLUMNS, "IsFull=1", null, null);
	}

	/** The shelf books that came from the store (they carry a book id): 0 path, 1 book id, 2 name ... 11 book id, 14 read link. */
	public Cursor getImportedBooks() {
		return db.getCoverDao().query(new String[] {"absolute_path", "book_id", "file_name", "res_type", "update_time",
				"read_url", "flag", "chapter_num", "cover_type", "LastReadChapterName", "del_flag", "book_id", "img_url", "_id",
				"read_url"},
				"book_id IS NOT NULL AND book_id<>''", null, null);
	}

	/** Removes a bookmark by its id. */
	public int delete(int id) {
		return bookmarks().delete("_id=?", new Object[] {id});
	}

	/** Points a book's latest history row at another entry (chapter name), e.g. after a zip entry is extracted. */
	public int updateHistoryChapter(String path, String chapterName) {
		ContentValues v = new ContentValues();
		v.put("ChapterName", chapterName);
		v.put("LastReadTime", String.valueOf(System.currentTimeMillis()));
		return history().update(v, "_id=(SELECT MAX(_id) FROM T_History WHERE AbsoluteFileName=?)", new Object[] {path});
	}

	/** A renamed or moved book: its history and bookmarks follow it. */
	public void updatePath(String oldPath, String newPath) {
		ContentValues v = new ContentValues();
		v.put("AbsoluteFileName", newPath);
		history().update(v, "AbsoluteFileName=?", new Object[] {oldPath});
		bookmarks().update(v, "AbsoluteFileName=?", new Object[] {oldPath});
	}
}
