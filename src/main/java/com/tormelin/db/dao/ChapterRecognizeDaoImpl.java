package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterRecognizeDao of a database: rows of {@value ChapterRecognizeDao#TABLE}. */
public class ChapterRecognizeDaoImpl extends DaoSupport implements ChapterRecognizeDao {

	public ChapterRecognizeDaoImpl(RoomDatabase database) {
		super(database, ChapterRecognizeDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
