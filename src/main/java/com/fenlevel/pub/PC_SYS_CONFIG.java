package com.fenlevel.pub;

import android.content.ContentValues;

/**
 * The old version's settings, one row of table PC_SYS_CONFIG per code.
 */
public class PC_SYS_CONFIG {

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
