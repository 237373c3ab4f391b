package com.fenlevel.pub;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The old version's settings, one row of table PC_SYS_CONFIG per code.
 */
public class PC_SYS_CONFIG extends DbRow {
	private static final String[] COLUMNS = {"CODE", "NAME", "CUR_VAL", "MIN_VAL", "MAX_VAL", "REMARK"};
	private static final String[] KEYS = {"CODE"};

	public PC_SYS_CONFIG(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on (a backup copies the table this way). */
	public PC_SYS_CONFIG(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	@Override
	protected String table() {
		return "PC_SYS_CONFIG";
	}

	@Override
	protected String[] columns() {
		return COLUMNS;
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	public String getCODE() {
		return get("CODE");
	}

	public String getCUR_VAL() {
		return get("CUR_VAL");
	}

	/** The stored value of the setting, or the default when it has none. */
	public static String getConfValue(DbInterface context, String code, String defaultValue) {
		String value = context.getDbAdapter().queryOneReturn("select CUR_VAL from PC_SYS_CONFIG where CODE=?", new String[]{code});
		return value == null ? defaultValue : value;
	}

	public static void setConfValue(DbInterface context, String code, String value) {
		DatabaseAdapter db = context.getDbAdapter();
		ContentValues values = new ContentValues();
		values.put("CUR_VAL", value);
		if (db.update("PC_SYS_CONFIG", values, "CODE=?", new String[]{code}) == 0) {
			values.put("CODE", code);
			db.insert("PC_SYS_CONFIG", values);
		}
	}
}
