package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookMarkDao of a database: rows of {@value BookMarkDao#TABLE}. */
public class BookMarkDaoImpl extends DaoSupport implements BookMarkDao {

	public BookMarkDaoImpl(RoomDatabase database) {
		super(database, BookMarkDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
