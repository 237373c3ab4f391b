package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookDao of a database: rows of {@value BookDao#TABLE}. */
public class DownloadDaoImpl2 extends DaoSupport implements BookDao {

	public DownloadDaoImpl2(RoomDatabase database) {
		super(database, BookDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
