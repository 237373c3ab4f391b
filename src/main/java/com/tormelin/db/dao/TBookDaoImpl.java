package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BlankDao2 of a database: rows of {@value BlankDao2#TABLE}. */
public class TBookDaoImpl extends DaoSupport implements BlankDao2 {

	public TBookDaoImpl(RoomDatabase database) {
		super(database, BlankDao2.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
