package com.tormelin.db.dao;

/** Access to T_ChapterRecognize, the recognised chapters. */
public interface ChapterRecognizeDao extends TableDao {
	String TABLE = "T_ChapterRecognize";
}
