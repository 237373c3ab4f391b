package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookmarkDao of a database: rows of {@value BookmarkDao#TABLE}. */
public class NdlInfoDaoImpl2 extends DaoSupport implements BookmarkDao {

	public NdlInfoDaoImpl2(RoomDatabase database) {
		super(database, BookmarkDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
