package com.tormelin.db.dao;

/** Access to T_ChapterSplitState, the chapter split states of local books. */
public interface ChapterSplitStateDao extends TableDao {
	String TABLE = "T_ChapterSplitState";
}
