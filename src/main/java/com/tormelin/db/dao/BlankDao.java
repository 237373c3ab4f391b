package com.tormelin.db.dao;

/** Access to T_BOOK, the magazine books. */
public interface BlankDao extends TableDao {
	String TABLE = "T_BOOK";
}
