package com.tormelin.db.dao;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

/** The ChapterRecognizeDao of a database: rows of {@value ChapterRecognizeDao#TABLE}. */
public class MessageDaoImpl2 extends DaoSupport implements ChapterRecognizeDao {

	public MessageDaoImpl2(RoomDatabase database) {
		super(database, ChapterRecognizeDao.TABLE);
	}

	/** No type converters are needed. */
	public static List<Class<?>> getConverters() {
		return Collections.emptyList();
	}
}
