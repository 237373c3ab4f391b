package com.tormelin.db;

import com.tormelin.db.base.UserDataBase;

/** Another name of {@link com.tormelin.database.BookmarkDao}. */
public class BookmarkDao extends com.tormelin.database.BookmarkDao {

	public BookmarkDao(UserDataBase db) {
		super(db);
	}
}
