package com.tormelin.db.dao;

/** Access to T_BookNote, the notes. */
public interface BookNoteDao extends TableDao {
	String TABLE = "T_BookNote";
}
