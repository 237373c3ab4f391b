package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterRecordDao of a database: rows of {@value ChapterRecordDao#TABLE}. */
public class ChapterRecordDaoImpl extends DaoSupport implements ChapterRecordDao {

	public ChapterRecordDaoImpl(RoomDatabase database) {
		super(database, ChapterRecordDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
