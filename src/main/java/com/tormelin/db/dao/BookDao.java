package com.tormelin.db.dao;

/** Access to T_Download, the download tasks. */
public interface BookDao extends TableDao {
	String TABLE = "T_Download";
}
