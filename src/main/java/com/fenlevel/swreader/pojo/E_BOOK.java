package com.fenlevel.swreader.pojo;

import android.database.Cursor;

import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.DbRow;

/**
 * A book on the old version's shelf (table E_BOOK).
 */
public class E_BOOK extends DbRow implements Comparable<E_BOOK> {
	private static final String[] COLUMNS = {"BOOK_CODE", "BOOK_NAME", "BOOK_CLASS", "BOOK_STS", "FILEPOS", "FILETYPE", "FILENAME", "DOWNURL", "AUTHOR", "FILESIZE", "READ_COUNT", "START_POS", "END_POS", "UPDATE_DATE", "DOWN_TIME", "READ_POS", "LAST_TIME", "STS", "IF_CHAPTER", "BOOK_INFO", "READY1", "READY2", "READY3", "READY4", "READY5"};
	private static final String[] KEYS = {"BOOK_CODE"};

	public E_BOOK(DbInterface context) {
		super(context);
	}

	/** The row the cursor is on. */
	public E_BOOK(DbInterface context, Cursor cur) {
		super(context);
		read(cur);
	}

	/** The first row matching the condition; empty when none does. */
	public E_BOOK(DbInterface context, String where) {
		super(context);
		load(where);
	}

	@Override
	protected String table() {
		return "E_BOOK";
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

	public String getBOOK_NAME() {
		return get("BOOK_NAME");
	}

	public void setBOOK_NAME(String value) {
		set("BOOK_NAME", value);
	}

	public String getBOOK_CLASS() {
		return get("BOOK_CLASS");
	}

	public void setBOOK_CLASS(String value) {
		set("BOOK_CLASS", value);
	}

	public String getBOOK_STS() {
		return get("BOOK_STS");
	}

	public void setBOOK_STS(String value) {
		set("BOOK_STS", value);
	}

	public String getFILEPOS() {
		return get("FILEPOS");
	}

	public void setFILEPOS(String value) {
		set("FILEPOS", value);
	}

	public String getFILETYPE() {
		return get("FILETYPE");
	}

	public void setFILETYPE(String value) {
		set("FILETYPE", value);
	}

	public String getFILENAME() {
		return get("FILENAME");
	}

	public void setFILENAME(String value) {
		set("FILENAME", value);
	}

	public String getDOWNURL() {
		return get("DOWNURL");
	}

	public void setDOWNURL(String value) {
		set("DOWNURL", value);
	}

	/** Empty for a book stored with none (a local file's): the shelf's rows show "佚名" then. */
	public String getAUTHOR() {
		String author = get("AUTHOR");
		return author == null ? "" : author;
	}

	public void setAUTHOR(String value) {
		set("AUTHOR", value);
	}

	public String getFILESIZE() {
		return get("FILESIZE");
	}

	public void setFILESIZE(String value) {
		set("FILESIZE", value);
	}

	public String getREAD_COUNT() {
		return get("READ_COUNT");
	}

	public void setREAD_COUNT(String value) {
		set("READ_COUNT", value);
	}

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

	public String getUPDATE_DATE() {
		return get("UPDATE_DATE");
	}

	public void setUPDATE_DATE(String value) {
		set("UPDATE_DATE", value);
	}

	public String getDOWN_TIME() {
		return get("DOWN_TIME");
	}

	public void setDOWN_TIME(String value) {
		set("DOWN_TIME", value);
	}

	public String getREAD_POS() {
		return get("READ_POS");
	}

	public void setREAD_POS(String value) {
		set("READ_POS", value);
	}

	public String getLAST_TIME() {
		return get("LAST_TIME");
	}

	public void setLAST_TIME(String value) {
		set("LAST_TIME", value);
	}

	public String getSTS() {
		return get("STS");
	}

	public void setSTS(String value) {
		set("STS", value);
	}

	public String getIF_CHAPTER() {
		return get("IF_CHAPTER");
	}

	public void setIF_CHAPTER(String value) {
		set("IF_CHAPTER", value);
	}

	public String getBOOK_INFO() {
		return get("BOOK_INFO");
	}

	public void setBOOK_INFO(String value) {
		set("BOOK_INFO", value);
	}

	public String getREADY1() {
		return get("READY1");
	}

	public void setREADY1(String value) {
		set("READY1", value);
	}

	public String getREADY2() {
		return get("READY2");
	}

	public void setREADY2(String value) {
		set("READY2", value);
	}

	public String getREADY3() {
		return get("READY3");
	}

	public void setREADY3(String value) {
		set("READY3", value);
	}

	public String getREADY4() {
		return get("READY4");
	}

	public void setREADY4(String value) {
		set("READY4", value);
	}

	public String getREADY5() {
		return get("READY5");
	}

	public void setREADY5(String value) {
		set("READY5", value);
	}

	/** Gives the row the next free book code with the prefix (e.g. "BOOK00002") and returns it. */
	public String getNextBookCode(String prefix) {
		String code = nextCode("BOOK_CODE", prefix, null);
		setBOOK_CODE(code);
		return code;
	}

	/** The kind of book, IF_CHAPTER as a number: 0 local, 5/6 easou, 7 web, 8 own store. */
	public int getBookType() {
		try {
			return Integer.parseInt(getIF_CHAPTER());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A book read from a store online (easou, web or own store), not from a local file. */
	public boolean isIfOnline() {
		int type = getBookType();
		return type == 5 || type == 6 || type == 7 || type == 8;
	}

	/** Folders ("P") before books, then by name. */
	@Override
	public int compareTo(E_BOOK other) {
		boolean folder = "P".equals(getSTS());
		boolean otherFolder = "P".equals(other.getSTS());
		if (folder != otherFolder) {
			return folder ? -1 : 1;
		}
		String a = getBOOK_NAME() == null ? "" : getBOOK_NAME();
		String b = other.getBOOK_NAME() == null ? "" : other.getBOOK_NAME();
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Asks the book's store how many chapters it has now (own store, type 8; easou, type 5) and
	 * records the new count; returns how many chapters were added, 0 for other books or when the
	 * store can't be reached.
	 */
	public static int bookCheckUpdate(E_BOOK book) {
		int known;
		try {
			known = Integer.parseInt(book.getREAD_COUNT());
		} catch (Exception e) {
			known = 0;
		}
		int now = -1;
		if (book.getBookType() == 8) {
			String result = com.fenlevel.swreader.andreader.CallApi.callApiByPost(1, "chapterlist",
					"book_id=" + book.getDOWNURL() + "&p=1&psize=1");
			try {
				ChapterList list = new com.google.gson.Gson().fromJson(result, ChapterList.class);
				if (list != null && list.getCode() == 0) {
					now = list.getChapter_count();
				}
			} catch (Exception e) {
				now = -1;
			}
		} else if (book.getBookType() == 5) {
			com.fenlevel.swreader.easou.pojo.Cover cover = com.fenlevel.swreader.easou.pojo.Cover.getBookDetail(book.getFILENAME());
			if (cover != null && cover.isSuccess()) {
				now = cover.getChapterCount();
			}
		}
		if (now <= known) {
			return 0;
		}
		book.setREAD_COUNT(String.valueOf(now));
		book.setUPDATE_DATE(com.fenlevel.pub.date.GetLocalTime());
		book.update();
		return now - known;
	}
}
