package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookChapterDao of a database: rows of {@value BookChapterDao#TABLE}. */
public class BookChapterDaoImpl2 extends DaoSupport implements BookChapterDao {

	public BookChapterDaoImpl2(RoomDatabase database) {
		super(database, BookChapterDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
