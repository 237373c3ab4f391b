package com.tormelin.db.dao;

/** Access to T_BookMark, the bookmarks. */
public interface BookMarkDao extends TableDao {
	String TABLE = "T_BookMark";
}
