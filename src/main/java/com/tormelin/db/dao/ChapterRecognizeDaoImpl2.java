package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookShelfDao of a database: rows of {@value BookShelfDao#TABLE}. */
public class ChapterRecognizeDaoImpl2 extends DaoSupport implements BookShelfDao {

	public ChapterRecognizeDaoImpl2(RoomDatabase database) {
		super(database, BookShelfDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
