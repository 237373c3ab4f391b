package com.tormelin.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The operations every DAO offers on its one table. Values are always bound as arguments; the
 * column names are those of the table's CREATE statement in the database's _Impl class.
 */
public interface TableDao {

	/** Rows matching {@code where} (null: all) with {@code args}, in {@code orderBy} (null: any), all columns unless {@code columns} names some. */
	Cursor query(String[] columns, String where, Object[] args, String orderBy);

	/** The new row id, or -1 when the insert failed. */
	long insert(ContentValues values);

	/** Inserts or, on a primary key already present, replaces. */
	long replace(ContentValues values);

	int update(ContentValues values, String where, Object[] args);

	int delete(String where, Object[] args);

	int count(String where, Object[] args);
}
