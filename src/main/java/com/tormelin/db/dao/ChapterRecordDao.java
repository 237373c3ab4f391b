package com.tormelin.db.dao;

/** Access to T_Order_Google, the pending Google orders. */
public interface ChapterRecordDao extends TableDao {
	String TABLE = "T_Order_Google";
}
