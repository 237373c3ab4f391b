package com.tormelin.database;

import android.content.Context;

import androidx.room.Room;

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

	public static com.tormelin.db.ShelfItemDao getGroupDao() {
		return getShelfItemDao();
	}
}
