package com.tormelin.database;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.db.base.UserDataBase;
import com.tormelin.frame.AppContextHolder;

/**
 * The app's access to its book data: opens the Room database UserDataBase (version 102, its own
 * file; the older AppDataBase100 file keeps its migrations in db.base) and hands out the DAOs over
 * its tables.
 */
public class BookshelfManager {
	public static final String DB_NAME = "changdu_user.db";

	private static volatile UserDataBase database;
	private static BookshelfManager instance;

	public static UserDataBase getUserDataBase() {
		if (database == null) {
			synchronized (BookshelfManager.class) {
				if (database == null) {
					Context context = AppContextHolder.appContext;
					database = Room.databaseBuilder(context, UserDataBase.class, DB_NAME)
							.allowMainThreadQueries()
							.build();
				}
			}
		}
		return database;
	}

	/** Closes the database; the next access opens it again. */
	public static synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		instance = null;
	}

	public static synchronized BookshelfManager getInstance() {
		if (instance == null) {
			instance = new BookshelfManager();
		}
		return instance;
	}

	public static com.tormelin.db.BookmarkDao getBookmarkDao() {
		return new com.tormelin.db.BookmarkDao(getUserDataBase());
	}

	public static com.tormelin.db.BookmarkDao getDatabase() {
		return getBookmarkDao();
	}

	public static com.tormelin.db.BookmarkDao getBookmarkDb() {
		return getBookmarkDao();
	}

	public static ReadHistoryDao getHistoryDb() {
		return new ReadHistoryDao(getUserDataBase());
	}

	public static ReadHistoryDao getHistoryDao() {
		return getHistoryDb();
	}

	public static com.tormelin.db.ShelfItemDao getShelfItemDao() {
		return new com.tormelin.db.ShelfItemDao(getUserDataBase());
	}

	public static com.tormelin.db.ShelfItemDao getShelfDb() {
		return getShelfItemDao();
	}

	public static com.tormelin.db.FontProvider getGroupDao() {
		return getFontProvider();
	}

	public static com.tormelin.db.FontProvider getFontProvider() {
		return new com.tormelin.db.FontProvider(getUserDataBase());
	}

	public static com.tormelin.db.BookDao getBookDao() {
		return new com.tormelin.db.BookDao(getUserDataBase());
	}

	/** The shelf item of a file, or null. */
	public BookInfo findByPath(String path) {
		return getShelfItemDao().findByPath(path);
	}

	/** The shelf items of a book id (a list of BookShelfUtils.BookInfo). */
	@SuppressWarnings("rawtypes")
	public ArrayList findByBookId(String bookId) {
		return getShelfItemDao().findByBookId(bookId);
	}

	public ArrayList<BookInfo> getBooksByBookId(String bookId) {
		return getShelfItemDao().findByBookId(bookId);
	}

	/** The first shelf item of a book id, or null. */
	public BookInfo getBook(String bookId) {
		ArrayList<BookInfo> l = getShelfItemDao().findByBookId(bookId);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Sets a shelf item's status (0 normal, 1 new). */
	public void setStatus(String path, int status) {
		BookInfo info = findByPath(path);
		getShelfItemDao().updateStatus(path, status, info == null ? 0 : info.statusFlag);
	}

	/** The history of one entry (chapter name) of a book, e.g. a file in a zip, in the column order of BookmarkDao.queryHistory. */
	public Cursor queryHistory(String path, String chapterName) {
		return getBookmarkDao().queryHistoryByChapter(path, chapterName);
	}

	/** Saves the place in an entry (chapter name) of a book, e.g. a file in a zip. */
	public long saveHistory(String path, String markPlace, int location, int sectOffset, int percent, int chapterIndex,
			int offset, String chapterName) {
		ContentValues v = new ContentValues();
		v.put("MarkPlace", markPlace);
		v.put("MarkExcursion", location);
		v.put("SectOffset", sectOffset);
		v.put("Percentum", percent);
		v.put("ChapterIndex", chapterIndex);
		v.put("offset", offset);
		v.put("ChapterName", chapterName);
		return new ReadHistoryDao(getUserDataBase()).saveEntry(path, chapterName, v);
	}

	/** Shelf books whose file name or path contains the key. */
	public ArrayList<BookInfo> queryBooks(String key) {
		ArrayList<BookInfo> result = new ArrayList<BookInfo>();
		for (BookInfo info : getBookDao().getAllBooks()) {
			if (key != null && info.absolutePath != null && info.absolutePath.contains(key)) {
				result.add(info);
			}
		}
		return result;
	}
}
