package com.fenlevel.pub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The old version's SQLite database. It is created and upgraded by running, in order, the
 * update rows whose version tag lies above the stored version (a failing statement, such as
 * dropping a table that is not there yet, is skipped).
 */
public class DatabaseAdapter {
	private static final String TAG = "DatabaseAdapter";
	private final SQLiteDatabase db;

	public DatabaseAdapter(Context context, String name, int version, final String[][] updates) {
		db = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				upgrade(db, 0, updates);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				upgrade(db, oldVersion, updates);
			}
		}.getWritableDatabase();
	}

	private static void upgrade(SQLiteDatabase db, int from, String[][] updates) {
		for (String[] row : updates) {
			int tag = Integer.parseInt(row[0]);
			if (tag > from && row[1].length() > 0) {
				try {
					db.execSQL(row[1]);
				} catch (Exception e) {
					Log.i(TAG, "skipped: " + row[1]);
				}
			}
		}
	}

	public Cursor rawQuery(String sql) {
		return db.rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	/** First column of the first row, or null when there is no row. */
	public String queryOneReturn(String sql) {
		return queryOneReturn(sql, null);
	}

	public String queryOneReturn(String sql, String[] args) {
		Cursor cur = db.rawQuery(sql, args);
		try {
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}

	public int delete(String table, String where) {
		return db.delete(table, where, null);
	}

	public int delete(String table, String where, String[] args) {
		return db.delete(table, where, args);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return db.update(table, values, where, args);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void commit() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void rollback() {
		db.endTransaction();
	}
}
