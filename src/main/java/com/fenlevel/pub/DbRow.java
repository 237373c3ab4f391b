package com.fenlevel.pub;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a table of the old version's database, its columns kept as text.
 */
public abstract class DbRow {
	protected transient DbInterface context;
	protected final Map<String, String> values = new LinkedHashMap<String, String>();

	private transient boolean selected;

	protected DbRow(DbInterface context) {
		this.context = context;
	}

	/** Sets the database the row is read from and written to (a row restored from a backup has none). */
	public void setMContext(DbInterface context) {
		this.context = context;
	}

	protected abstract String table();

	protected abstract String[] columns();

	protected abstract String[] keys();

	protected String get(String column) {
		return values.get(column);
	}

	protected void set(String column, String value) {
		values.put(column, value);
	}

	/** Fills the row from the cursor's current row (columns it lacks stay empty). */
	protected void read(Cursor cur) {
		for (String column : columns()) {
			int i = cur.getColumnIndex(column);
			if (i >= 0) {
				values.put(column, cur.getString(i));
			}
		}
	}

	/** Loads the first row matching the condition; false when there is none. */
	protected boolean load(String where) {
		Cursor cur = context.getDbAdapter().rawQuery("select * from " + table() + " where " + where);
		try {
			if (cur.moveToFirst()) {
				read(cur);
				return true;
			}
			return false;
		} finally {
			cur.close();
		}
	}

	private ContentValues contentValues() {
		ContentValues cv = new ContentValues();
		for (String column : columns()) {
			if (values.containsKey(column)) {
				cv.put(column, values.get(column));
			}
		}
		return cv;
	}

	private String keyWhere() {
		StringBuilder sb = new StringBuilder();
		for (String key : keys()) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(key).append("=?");
		}
		return sb.toString();
	}

	private String[] keyArgs() {
		String[] keys = keys();
		String[] args = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			args[i] = values.get(keys[i]);
		}
		return args;
	}

	public long insert() {
		return context.getDbAdapter().insert(table(), contentValues());
	}

	/** Writes the row back, found by its key. */
	public int update() {
		return context.getDbAdapter().update(table(), contentValues(), keyWhere(), keyArgs());
	}

	/** Writes the row over the rows matching the condition. */
	public int update(String where) {
		return context.getDbAdapter().update(table(), contentValues(), where, null);
	}

	public int delete() {
		return context.getDbAdapter().delete(table(), keyWhere(), keyArgs());
	}

	/** Checked in a list of rows (kept only in memory). */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The next free code "prefix00001", "prefix00002", ... in the given code column. */
	protected String nextCode(String column, String prefix, String where) {
		String last = context.getDbAdapter().queryOneReturn("select max(" + column + ") from " + table()
				+ " where " + column + " like ?" + (where == null ? "" : " and " + where), new String[]{prefix + "%"});
		int n = 0;
		if (last != null && last.length() > prefix.length()) {
			try {
				n = Integer.parseInt(last.substring(prefix.length()));
			} catch (NumberFormatException e) {
				n = 0;
			}
		}
		return prefix + String.format(java.util.Locale.US, "%05d", n + 1);
	}
}
