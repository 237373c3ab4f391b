package com.tormelin.db.dao;

/** Access to T_NdlInfo, the online (.ndl) book infos. */
public interface BookmarkDao extends TableDao {
	String TABLE = "T_NdlInfo";
}
