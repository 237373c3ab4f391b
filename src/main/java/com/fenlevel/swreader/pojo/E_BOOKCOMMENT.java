/*
 * Maps one row of E_BOOKCOMMENT onto DbRow, which does the database work; this class only names
 * the table, its columns and its key, and gives each column a String getter and setter. The three
 * constructors pick how a row starts: empty, to be filled and inserted, or read through DbRow from
 * a cursor or a condition.
 */
package com.fenlevel.swreader.pojo;

import android.database.Cursor;

import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.DbRow;

/**
 * A reader's note on a place in a book (table E_BOOKCOMMENT).
 */
public class E_BOOKCOMMENT extends DbRow {
	/**
	 * Every accessor below reads or writes one of these names. A new column needs its name here,
	 * since columns() hands this list to DbRow.
	 */
	private static final String[] COLUMNS = {"SEQ", "BOOK_CODE", "CHAPTER_NUM", "READ_POS", "REMARK", "BOOKCOMMENT", "ADD_TIME"};
	/**
	 * SEQ alone is the key, so one book can have many notes, told apart by SEQ.
	 */
	private static final String[] KEYS = {"SEQ"};

	public E_BOOKCOMMENT(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on. */
	public E_BOOKCOMMENT(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	/** The first row matching the condition; empty when none does. */
	public E_BOOKCOMMENT(DbInterface context, String where) {
		super(context);
		load(where);
	}

	@Override
	protected String table() {
		return "E_BOOKCOMMENT";
	}

	@Override
	protected String[] columns() {
		return COLUMNS;
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	public String getSEQ() {
		return get("SEQ");
	}

	public void setSEQ(String value) {
		set("SEQ", value);
	}

	public String getBOOK_CODE() {
		return get("BOOK_CODE");
	}

	public void setBOOK_CODE(String value) {
		set("BOOK_CODE", value);
	}

	/**
	 * CHAPTER_NUM and READ_POS come back as Strings, like every column here, and callers parse
	 * them when they need numbers.
	 */
	public String getCHAPTER_NUM() {
		return get("CHAPTER_NUM");
	}

	public void setCHAPTER_NUM(String value) {
		set("CHAPTER_NUM", value);
	}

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

	public String getBOOKCOMMENT() {
		return get("BOOKCOMMENT");
	}

	public void setBOOKCOMMENT(String value) {
		set("BOOKCOMMENT", value);
	}

	public String getADD_TIME() {
		return get("ADD_TIME");
	}

	public void setADD_TIME(String value) {
		set("ADD_TIME", value);
	}
}
