package com.tormelin.db.dao;

/** Access to table_message, the messages. */
public interface MessageDao extends TableDao {
	String TABLE = "table_message";
}
