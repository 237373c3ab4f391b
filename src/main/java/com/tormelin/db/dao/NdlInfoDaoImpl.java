package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterRoIsHintDao of a database: rows of {@value ChapterRoIsHintDao#TABLE}. */
public class NdlInfoDaoImpl extends DaoSupport implements ChapterRoIsHintDao {

	public NdlInfoDaoImpl(RoomDatabase database) {
		super(database, ChapterRoIsHintDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
