package com.tormelin.db.dao;

/** Access to T_History, the reading history. */
public interface BookNoteDao2 extends TableDao {
	String TABLE = "T_History";
}
