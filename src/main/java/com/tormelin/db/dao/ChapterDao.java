package com.tormelin.db.dao;

/** Access to T_Search_History, the search history. */
public interface ChapterDao extends TableDao {
	String TABLE = "T_Search_History";
}
