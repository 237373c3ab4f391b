package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The SettingDao of a database: rows of {@value SettingDao#TABLE}. */
public class SmileyHistoryDaoImpl extends DaoSupport implements SettingDao {

	public SmileyHistoryDaoImpl(RoomDatabase database) {
		super(database, SettingDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
