package com.tormelin.database;

import java.io.File;
import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.db.dao.TableDao;
import com.tormelin.download.DownloadData;
import com.tormelin.db.base.AppDataBase;
import com.tormelin.db.base.AppDataBase100;
import com.tormelin.db.base.UserDataBase;
import com.tormelin.frame.AppContextHolder;

/**
 * The app's access to its book data: opens the Room database UserDataBase (version 102, its own
 * file) together with the app's own AppDataBase (whose file an older version is carried forward in)
 * and hands out the DAOs over their tables.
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
					getAppDataBase();
					database = Room.databaseBuilder(context, UserDataBase.class, DB_NAME)
							.allowMainThreadQueries()
							.build();
				}
			}
		}
		return database;
	}

	/** The file of the app's own tables (sessions, orders, smileys), the one the versions before 102 kept all their tables in. */
	public static final String APP_DB_NAME = "changdu.db";

	private static volatile AppDataBase appDatabase;

	/**
	 * The app's own database (version 102), opened with the user database. An older file is carried
	 * forward first: AppDataBase100 brings it to 101 with its migrations (from the pre-Room version 8
	 * through MigrationHelper's steps) and checks its 17 tables; AppDataBase then takes it to 102.
	 */
	public static AppDataBase getAppDataBase() {
		if (appDatabase == null) {
			synchronized (BookshelfManager.class) {
				if (appDatabase == null) {
					Context context = AppContextHolder.appContext;
					File file = context.getDatabasePath(APP_DB_NAME);
					if (file.isFile() && versionOf(file) < 101) {
						AppDataBase100 old = Room.databaseBuilder(context, AppDataBase100.class, APP_DB_NAME)
								.addMigrations(AppDataBase100.MIGRATION_8_100, AppDataBase100.MIGRATION_100_101)
								.allowMainThreadQueries().build();
						old.getOpenHelper().getWritableDatabase();
						old.close();
					}
					appDatabase = Room.databaseBuilder(context, AppDataBase.class, APP_DB_NAME)
							.addMigrations(AppDataBase.MIGRATION_101_102)
							.allowMainThreadQueries()
							.build();
				}
			}
		}
		return appDatabase;
	}

	private static int versionOf(File file) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return db.getVersion();
		} finally {
			db.close();
		}
	}

	/** Closes the databases; the next access opens them again. */
	public static synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		if (appDatabase != null) {
			appDatabase.close();
			appDatabase = null;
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

	/** The notes of the books (T_BookNote). */
	public static com.tormelin.db.dao.BookNoteDao getNoteDb() {
		return getUserDataBase().getTagDao();
	}

	/** The private messages of the signed-in reader. */
	public static com.tormelin.zone.personal.MessageMetaDBHelper getMessageDb() {
		return new com.tormelin.zone.personal.MessageMetaDBHelper(
				com.tormelin.zone.sessionmanage.SessionManager.getCurrentSession() == null ? ""
						: String.valueOf(com.tormelin.zone.sessionmanage.SessionManager.getCurrentSession().uid));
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

	/** The update records of the shelf's online books (T_NdlInfo). */
	public static BookRecordDao getBookRecordDao() {
		return new BookRecordDao(getUserDataBase().getSettingDao());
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

	public static com.tormelin.db.AudioRecordDao getAudioRecordDao() {
		return new com.tormelin.db.AudioRecordDao(getUserDataBase());
	}

	/** The download tasks (T_Download) are kept by the manager itself. */
	public static BookshelfManager getDownloadDao() {
		return getInstance();
	}

	private static TableDao downloads() {
		return getUserDataBase().getSearchDao();
	}

	private static final String DOWNLOAD_KEY = "TYPE=? AND Id=?";

	/**
	 * Records a download task. T_Download has no columns for source, channel and version: they
	 * are not kept; extra goes to the package column.
	 */
	public long insertDownload(int type, String id, String path, String url, String downloadedSize, String state,
			String postFileName, String createTime, String name, String typeName, String extra, int mode,
			int autoDownload, String source, String channel, String version) {
		ContentValues v = new ContentValues();
		v.put("TYPE", type);
		v.put("Id", id);
		v.put("Path", path);
		v.put("DownloadURL", url);
		v.put("DownloadSize", downloadedSize);
		v.put("DownloadState", state);
		v.put("PostFileName", postFileName);
		v.put("CreateTime", createTime);
		v.put("Name", name);
		v.put("type_name", typeName);
		v.put("package", extra);
		v.put("mode", mode);
		v.put("isgame", autoDownload);
		v.put("flag", 0);
		return downloads().replace(v);
	}

	/** Writes a task's state; a finished task (status 2) leaves the table, its book being on the shelf. */
	public int updateDownload(DownloadData d) {
		if (d.getStatus() == 2) {
			return deleteDownload(d.getType(), d.getId(), d.getPath());
		}
		ContentValues v = new ContentValues();
		v.put("Path", d.getPath());
		v.put("DownloadURL", d.getUrl());
		v.put("DownloadState", String.valueOf(d.getStatus()));
		v.put("DownloadSize", d.getDownloadedSize());
		v.put("totalsize", d.getTotalSize());
		v.put("Name", d.getName());
		return downloads().update(v, DOWNLOAD_KEY, new Object[] {d.getType(), d.getId()});
	}

	public int update(DownloadData d) {
		d.setStatus(d.getState());
		return updateDownload(d);
	}

	public int deleteDownload(int type, String id, String path) {
		return downloads().delete(DOWNLOAD_KEY, new Object[] {type, id});
	}

	public int updateStatus(int type, String id, String status) {
		ContentValues v = new ContentValues();
		v.put("DownloadState", status);
		return downloads().update(v, DOWNLOAD_KEY, new Object[] {type, id});
	}

	public int updatePath(int type, String id, String path) {
		ContentValues v = new ContentValues();
		v.put("Path", path);
		return downloads().update(v, DOWNLOAD_KEY, new Object[] {type, id});
	}

	/** All recorded download tasks, oldest first. */
	public ArrayList<DownloadData> getDownloadList() {
		ArrayList<DownloadData> list = new ArrayList<DownloadData>();
		Cursor c = downloads().query(new String[] {"TYPE", "Id", "Path", "DownloadURL", "DownloadState", "DownloadSize",
				"Name", "type_name", "package", "mode", "isgame", "totalsize"}, null, null, "CAST(CreateTime AS INTEGER) ASC");
		try {
			while (c.moveToNext()) {
				DownloadData d = new DownloadData();
				d.setType(c.getInt(0));
				d.setId(c.getString(1));
				d.setPath(c.getString(2));
				d.setUrl(c.getString(3));
				int status = c.getString(4) == null ? 3 : Integer.parseInt(c.getString(4));
				d.setStatus(status);
				d.setState(status);
				d.setDownloadedSize(c.getString(5));
				d.setName(c.getString(6));
				d.setTypeName(c.getString(7));
				d.setExtra(c.getString(8));
				d.setMode(c.getInt(9));
				d.setAutoDownload(c.getInt(10));
				d.setTotalSize(c.getString(11));
				list.add(d);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The tasks not finished yet (status other than 2). */
	public ArrayList<DownloadData> getDownloads() {
		ArrayList<DownloadData> list = new ArrayList<DownloadData>();
		for (DownloadData d : getDownloadList()) {
			if (d.getStatus() != 2) {
				list.add(d);
			}
		}
		return list;
	}

	/** True while a task is downloading, waiting or queued. */
	public boolean hasRunningTask() {
		for (DownloadData d : getDownloadList()) {
			if (d.getStatus() == 0 || d.getStatus() == 3 || d.getStatus() == 4) {
				return true;
			}
		}
		return false;
	}
}
