package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookDao of a database: rows of {@value BookDao#TABLE}. */
public class OrderDaoImpl extends DaoSupport implements BookDao {

	public OrderDaoImpl(RoomDatabase database) {
		super(database, BookDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
