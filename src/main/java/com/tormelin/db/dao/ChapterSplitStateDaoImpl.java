package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterSplitStateDao of a database: rows of {@value ChapterSplitStateDao#TABLE}. */
public class ChapterSplitStateDaoImpl extends DaoSupport implements ChapterSplitStateDao {

	public ChapterSplitStateDaoImpl(RoomDatabase database) {
		super(database, ChapterSplitStateDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
