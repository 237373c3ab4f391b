package com.tormelin.db.dao;

/** Access to T_ChapterRecord, the per-chapter reading records. */
public interface ChapterRecordDao2 extends TableDao {
	String TABLE = "T_ChapterRecord";
}
