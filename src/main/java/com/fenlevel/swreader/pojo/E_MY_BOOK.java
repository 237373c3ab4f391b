/*
 * Maps one row of E_MY_BOOK onto DbRow, with a String getter and setter for each column, and adds
 * genSEQ to pick the key for a new row. DbRow does the reading, loading and writing; this class
 * names the table, its columns and its key.
 */
package com.fenlevel.swreader.pojo;

import android.database.Cursor;

import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.DbRow;

/**
 * A store book kept as a favourite (table E_MY_BOOK).
 */
public class E_MY_BOOK extends DbRow {
	private static final String[] COLUMNS = {"SEQ", "SOURCE", "BOOK_NAME", "SID1", "SID2", "THUMB", "AUTHOR", "ADD_TIME"};
	private static final String[] KEYS = {"SEQ"};

	public E_MY_BOOK(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on. */
	public E_MY_BOOK(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	/** The first row matching the condition; empty when none does. */
	public E_MY_BOOK(DbInterface context, String where) {
		super(context);
		load(where);
	}

	@Override
	protected String table() {
		return "E_MY_BOOK";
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

	public String getSOURCE() {
		return get("SOURCE");
	}

	public void setSOURCE(String value) {
		set("SOURCE", value);
	}

	public String getBOOK_NAME() {
		return get("BOOK_NAME");
	}

	public void setBOOK_NAME(String value) {
		set("BOOK_NAME", value);
	}

	public String getSID1() {
		return get("SID1");
	}

	public void setSID1(String value) {
		set("SID1", value);
	}

	public String getSID2() {
		return get("SID2");
	}

	public void setSID2(String value) {
		set("SID2", value);
	}

	public String getTHUMB() {
		return get("THUMB");
	}

	public void setTHUMB(String value) {
		set("THUMB", value);
	}

	public String getAUTHOR() {
		return get("AUTHOR");
	}

	public void setAUTHOR(String value) {
		set("AUTHOR", value);
	}

	public String getADD_TIME() {
		return get("ADD_TIME");
	}

	public void setADD_TIME(String value) {
		set("ADD_TIME", value);
	}

	/** Gives the row the next free sequence number and returns it. */
	public String genSEQ() {
		// genSEQ only reads the current largest SEQ and writes nothing. Insert the row before
		// genSEQ runs for another row, or both rows get the same number.
		String max = context.getDbAdapter().queryOneReturn("select max(SEQ) from E_MY_BOOK");
		long next = 1;
		try {
			// With a largest SEQ of "41" this gives 42. If the answer doesn't parse as a long, the
			// catch sets next to 1.
			next = Long.parseLong(max) + 1;
		} catch (Exception e) {
			next = 1;
		}
		// The number goes into the row through setSEQ, and the value returned is read back from
		// the row.
		setSEQ(String.valueOf(next));
		return getSEQ();
	}
}
