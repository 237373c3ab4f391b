package com.fenlevel.swreader.pojo;

import android.database.Cursor;

import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.DbRow;

import java.util.ArrayList;
import java.util.List;

/**
 * A code of a code list: book classes, themes, search words (table PC_CODE).
 */
public class PC_CODE extends DbRow {
	private static final String[] COLUMNS = {"CODE_TYPE", "CODE", "MEAN", "FULL_MEAN", "GRADE", "STS", "REMARK"};
	private static final String[] KEYS = {"CODE_TYPE", "CODE"};

	public PC_CODE(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on. */
	public PC_CODE(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	/** The first row matching the condition; empty when none does. */
	public PC_CODE(DbInterface context, String where) {
		super(context);
		load(where);
	}

	@Override
	protected String table() {
		return "PC_CODE";
	}

	@Override
	protected String[] columns() {
		return COLUMNS;
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	public String getCODE_TYPE() {
		return get("CODE_TYPE");
	}

	public void setCODE_TYPE(String value) {
		set("CODE_TYPE", value);
	}

	public String getCODE() {
		return get("CODE");
	}

	public void setCODE(String value) {
		set("CODE", value);
	}

	public String getMEAN() {
		return get("MEAN");
	}

	public void setMEAN(String value) {
		set("MEAN", value);
	}

	public String getFULL_MEAN() {
		return get("FULL_MEAN");
	}

	public void setFULL_MEAN(String value) {
		set("FULL_MEAN", value);
	}

	public String getGRADE() {
		return get("GRADE");
	}

	public void setGRADE(String value) {
		set("GRADE", value);
	}

	public String getSTS() {
		return get("STS");
	}

	public void setSTS(String value) {
		set("STS", value);
	}

	public String getREMARK() {
		return get("REMARK");
	}

	public void setREMARK(String value) {
		set("REMARK", value);
	}

	/** Gives the row the next free number code of the type (after its largest) and returns it. */
	public String getNextCode(String codeType) {
		String max = context.getDbAdapter().queryOneReturn("select max(cast(CODE as integer)) from PC_CODE where CODE_TYPE=?", new String[]{codeType});
		int next = 1;
		try {
			next = Integer.parseInt(max) + 1;
		} catch (Exception e) {
			next = 1;
		}
		setCODE_TYPE(codeType);
		setCODE(String.valueOf(next));
		return getCODE();
	}

	/** Remembers a choice of the user (a search word, an author, a ranking); the latest first. */
	public static void setMylike(DbInterface context, String codeType, String value) {
		if (value == null || value.trim().length() == 0) {
			return;
		}
		context.getDbAdapter().delete("PC_CODE", "CODE_TYPE=? and MEAN=?", new String[]{codeType, value});
		PC_CODE row = new PC_CODE(context);
		row.getNextCode(codeType);
		row.setMEAN(value);
		row.setSTS("A");
		row.insert();
	}

	private static String[] likes(DbInterface context, String codeType) {
		List<String> out = new ArrayList<String>();
		Cursor cur = context.getDbAdapter().rawQuery("select MEAN from PC_CODE where CODE_TYPE=? order by cast(CODE as integer) desc", new String[]{codeType});
		try {
			while (cur.moveToNext()) {
				out.add(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		return out.toArray(new String[0]);
	}

	/** The user's search words, latest first. */
	public static String[] getMySearchWord(DbInterface context) {
		return likes(context, "MYSEARCHWORD");
	}

	/** The authors the user looked for, latest first. */
	public static String[] getHotAuthor(DbInterface context) {
		return likes(context, "MYAUTHOR");
	}

	/** The ranking the user opened last; empty when none. */
	public static String getMytop(DbInterface context) {
		String[] tops = likes(context, "MYTOP");
		return tops.length == 0 ? "" : tops[0];
	}
}
