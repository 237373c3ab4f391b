package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookChapterDao of a database: rows of {@value BookChapterDao#TABLE}. */
public class BookChapterDaoImpl extends DaoSupport implements BookChapterDao {

	public BookChapterDaoImpl(RoomDatabase database) {
		super(database, BookChapterDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
