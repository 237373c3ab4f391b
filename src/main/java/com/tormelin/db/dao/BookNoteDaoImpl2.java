package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The BookNoteDao2 of a database: rows of {@value BookNoteDao2#TABLE}. */
public class BookNoteDaoImpl2 extends DaoSupport implements BookNoteDao2 {

	public BookNoteDaoImpl2(RoomDatabase database) {
		super(database, BookNoteDao2.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
