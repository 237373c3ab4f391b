package com.tormelin.db.dao;

/** Access to T_BookChapter, the chapter positions. */
public interface BookChapterDao extends TableDao {
	String TABLE = "T_BookChapter";
}
