package com.tormelin.db.dao;

/** Access to T_BookNote, the notes. */
public interface BookNoteDao extends TableDao {
	String TABLE = "T_BookNote";

	/** Removes the notes of the book file. */
	default int deleteByPath(String path) {
		return delete("AbsoluteFileName=?", new Object[] {path});
	}
}
