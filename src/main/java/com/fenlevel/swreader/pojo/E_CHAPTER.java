/*
 * Maps one row of E_CHAPTER onto DbRow, naming the table, its five columns and its two-column key.
 * Every value goes in and out as a String through the getters and setters. DbRow does the database
 * work, from a cursor or from a condition.
 */
package com.fenlevel.swreader.pojo;

import android.database.Cursor;

import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.DbRow;

/**
 * A chapter of a book: its name and where it starts (table E_CHAPTER).
 */
public class E_CHAPTER extends DbRow {
	private static final String[] COLUMNS = {"BOOK_CODE", "CHAPTER_NUM", "CHAPTER_NAME", "READ_POS", "REMARK"};
	/**
	 * The key is BOOK_CODE together with CHAPTER_NUM, so each book holds at most one row per
	 * chapter number, and the same number can repeat across books.
	 */
	private static final String[] KEYS = {"BOOK_CODE", "CHAPTER_NUM"};

	public E_CHAPTER(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on. */
	public E_CHAPTER(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	/** The first row matching the condition; empty when none does. */
	public E_CHAPTER(DbInterface context, String where) {
		super(context);
		load(where);
	}

	@Override
	protected String table() {
		return "E_CHAPTER";
	}

	@Override
	protected String[] columns() {
		return COLUMNS;
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	public String getBOOK_CODE() {
		return get("BOOK_CODE");
	}

	public void setBOOK_CODE(String value) {
		set("BOOK_CODE", value);
	}

	public String getCHAPTER_NUM() {
		return get("CHAPTER_NUM");
	}

	public void setCHAPTER_NUM(String value) {
		set("CHAPTER_NUM", value);
	}

	public String getCHAPTER_NAME() {
		return get("CHAPTER_NAME");
	}

	public void setCHAPTER_NAME(String value) {
		set("CHAPTER_NAME", value);
	}

	/**
	 * READ_POS is a String, so parse it before using it as an offset.
	 */
	public String getREAD_POS() {
		return get("READ_POS");
	}

	public void setREAD_POS(String value) {
		set("READ_POS", value);
	}

	public String getREMARK() {
		return get("REMARK");
	}

	public void setREMARK(String value) {
		set("REMARK", value);
	}
}
