package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookNoteDao of a database: rows of {@value BookNoteDao#TABLE}. */
public class BookNoteDaoImpl extends DaoSupport implements BookNoteDao {

	public BookNoteDaoImpl(RoomDatabase database) {
		super(database, BookNoteDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
