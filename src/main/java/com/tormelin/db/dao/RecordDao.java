package com.tormelin.db.dao;

/** Access to T_UserSessionInfo, the user sessions. */
public interface RecordDao extends TableDao {
	String TABLE = "T_UserSessionInfo";
}
