/*
 * Maps one row of E_BOOKMARK onto DbRow, which does the database work; this class names the table,
 * its ten columns and its key, and gives each column a String getter and setter. A row starts
 * empty, to be filled and inserted, or is read through DbRow from a cursor or a condition.
 */
package com.fenlevel.swreader.pojo;

import android.database.Cursor;

import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.DbRow;

/**
 * A bookmark (table E_BOOKMARK).
 */
public class E_BOOKMARK extends DbRow {
	/**
	 * BOOK_NAME, START_POS and END_POS use the same column names as E_BOOK, so a mark carries the
	 * book's name with it. Nothing here keeps that copy in step with E_BOOK.
	 */
	private static final String[] COLUMNS = {"SEQ", "BOOK_CODE", "CHAPTER_NUM", "BOOK_NAME", "READ_POS", "START_POS", "END_POS", "REMARK", "ADD_TIME", "MARK_ICON"};
	/**
	 * The key is SEQ alone, so a book may have any number of marks.
	 */
	private static final String[] KEYS = {"SEQ"};

	public E_BOOKMARK(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on. */
	public E_BOOKMARK(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	/** The first row matching the condition; empty when none does. */
	public E_BOOKMARK(DbInterface context, String where) {
		super(context);
		load(where);
	}

	@Override
	protected String table() {
		return "E_BOOKMARK";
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

	public String getCHAPTER_NUM() {
		return get("CHAPTER_NUM");
	}

	public void setCHAPTER_NUM(String value) {
		set("CHAPTER_NUM", value);
	}

	public String getBOOK_NAME() {
		return get("BOOK_NAME");
	}

	public void setBOOK_NAME(String value) {
		set("BOOK_NAME", value);
	}

	public String getREAD_POS() {
		return get("READ_POS");
	}

	public void setREAD_POS(String value) {
		set("READ_POS", value);
	}

	/**
	 * Positions are Strings, like every column here, so compare them as numbers only after
	 * parsing.
	 */
	public String getSTART_POS() {
		return get("START_POS");
	}

	public void setSTART_POS(String value) {
		set("START_POS", value);
	}

	public String getEND_POS() {
		return get("END_POS");
	}

	public void setEND_POS(String value) {
		set("END_POS", value);
	}

	public String getREMARK() {
		return get("REMARK");
	}

	public void setREMARK(String value) {
		set("REMARK", value);
	}

	public String getADD_TIME() {
		return get("ADD_TIME");
	}

	public void setADD_TIME(String value) {
		set("ADD_TIME", value);
	}

	public String getMARK_ICON() {
		return get("MARK_ICON");
	}

	public void setMARK_ICON(String value) {
		set("MARK_ICON", value);
	}
}
