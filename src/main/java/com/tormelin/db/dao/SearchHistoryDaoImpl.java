package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterRecordDao2 of a database: rows of {@value ChapterRecordDao2#TABLE}. */
public class SearchHistoryDaoImpl extends DaoSupport implements ChapterRecordDao2 {

	public SearchHistoryDaoImpl(RoomDatabase database) {
		super(database, ChapterRecordDao2.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
