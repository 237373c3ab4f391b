package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterDao of a database: rows of {@value ChapterDao#TABLE}. */
public class ChapterDaoImpl extends DaoSupport implements ChapterDao {

	public ChapterDaoImpl(RoomDatabase database) {
		super(database, ChapterDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
