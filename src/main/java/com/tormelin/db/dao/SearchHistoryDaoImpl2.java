package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterDao of a database: rows of {@value ChapterDao#TABLE}. */
public class SearchHistoryDaoImpl2 extends DaoSupport implements ChapterDao {

	public SearchHistoryDaoImpl2(RoomDatabase database) {
		super(database, ChapterDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
