package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookShelfDao of a database: rows of {@value BookShelfDao#TABLE}. */
public class BookShelfDaoImpl extends DaoSupport implements BookShelfDao {

	public BookShelfDaoImpl(RoomDatabase database) {
		super(database, BookShelfDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
