package com.tormelin.db.dao;

/** Access to table_blank, the blocked users. */
public interface BlankDao2 extends TableDao {
	String TABLE = "table_blank";
}
