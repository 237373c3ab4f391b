package com.tormelin.db.dao;

/** Access to T_SmileyHistory, the recently used smileys. */
public interface SettingDao extends TableDao {
	String TABLE = "T_SmileyHistory";
}
