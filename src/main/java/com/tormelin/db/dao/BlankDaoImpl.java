package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BlankDao of a database: rows of {@value BlankDao#TABLE}. */
public class BlankDaoImpl extends DaoSupport implements BlankDao {

	public BlankDaoImpl(RoomDatabase database) {
		super(database, BlankDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
