package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The MessageDao of a database: rows of {@value MessageDao#TABLE}. */
public class BookDaoImpl extends DaoSupport implements MessageDao {

	public BookDaoImpl(RoomDatabase database) {
		super(database, MessageDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
