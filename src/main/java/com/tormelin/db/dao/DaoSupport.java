/*
 * Implements the table operations on one named table of a Room database, so subclasses only supply
 * the database and table name. Reads build a query with SupportSQLiteQueryBuilder and run it
 * through Room. Writes go to the writable database, which is fetched anew on each call. count
 * reuses query with a single COUNT(*) column.
 */
package com.tormelin.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

/** {@link TableDao} on one table of a Room database; writes notify Room's invalidation tracker. */
public class DaoSupport implements TableDao {
	protected final RoomDatabase database;
	protected final String table;

	protected DaoSupport(RoomDatabase database, String table) {
		this.database = database;
		this.table = table;
	}

	/**
	 * Asks the open helper each time rather than caching the database, so every write uses Room's
	 * current connection.
	 */
	protected SupportSQLiteDatabase db() {
		return database.getOpenHelper().getWritableDatabase();
	}

	@Override
	public Cursor query(String[] columns, String where, Object[] args, String orderBy) {
		SupportSQLiteQueryBuilder builder = SupportSQLiteQueryBuilder.builder(table).columns(columns);
		// With a null where the args are dropped too, and all rows match.
		if (where != null) {
			builder.selection(where, args);
		}
		if (orderBy != null) {
			builder.orderBy(orderBy);
		}
		return database.query(builder.create());
	}

	@Override
	public long insert(ContentValues values) {
		// CONFLICT_ABORT: a constraint violation aborts this statement and leaves the row
		// unwritten.
		return db().insert(table, SQLiteDatabase.CONFLICT_ABORT, values);
	}

	@Override
	public long replace(ContentValues values) {
		// CONFLICT_REPLACE deletes any row whose unique or primary key collides, then inserts.
		return db().insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
	}

	@Override
	public int update(ContentValues values, String where, Object[] args) {
		return db().update(table, SQLiteDatabase.CONFLICT_NONE, values, where, args);
	}

	@Override
	public int delete(String where, Object[] args) {
		return db().delete(table, where, args);
	}

	@Override
	public int count(String where, Object[] args) {
		Cursor c = query(new String[] {"COUNT(*)"}, where, args, null);
		try {
			// COUNT(*) yields one row; an empty cursor still gives 0. The finally block closes the
			// cursor even if reading throws.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
