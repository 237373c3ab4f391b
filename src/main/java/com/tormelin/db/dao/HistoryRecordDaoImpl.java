package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The HistoryRecordDao of a database: rows of {@value HistoryRecordDao#TABLE}. */
public class HistoryRecordDaoImpl extends DaoSupport implements HistoryRecordDao {

	public HistoryRecordDaoImpl(RoomDatabase database) {
		super(database, HistoryRecordDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
