package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The RecordDao of a database: rows of {@value RecordDao#TABLE}. */
public class RecordDaoImpl extends DaoSupport implements RecordDao {

	public RecordDaoImpl(RoomDatabase database) {
		super(database, RecordDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
