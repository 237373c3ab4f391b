package com.tormelin.db.dao;

/** Access to T_Order_Huawei, the pending Huawei orders. */
public interface HistoryRecordDao extends TableDao {
	String TABLE = "T_Order_Huawei";
}
