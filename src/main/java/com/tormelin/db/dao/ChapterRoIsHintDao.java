package com.tormelin.db.dao;

/** Access to T_ChapterRoIsHint, the chapter hint flags. */
public interface ChapterRoIsHintDao extends TableDao {
	String TABLE = "T_ChapterRoIsHint";
}
