/*
 * Plain holder with no logic of its own: every field starts at 0 or null and is set and read
 * through its accessors, and nothing checks ranges or keeps the position fields consistent with
 * each other.
 */
package com.tormelin.favorite.data;

/** A place in a book: a bookmark or a history row (path, position, chapter, online URL). */
public class Bookmark {
	/**
	 * Stays 0 until setId is called; the class does not tell a saved row from a new one.
	 */
	private int id;
	private String absolutePath;
	private String bookName;
	private String chapterName;
	private int chapterIndex;
	/**
	 * The only long position field besides readTime; storing it in one of the int offset fields
	 * would drop its high bits.
	 */
	private long location;
	private int sectOffset;
	private int actualOffset;
	/**
	 * Stored as given: nothing limits it to 0 through 100.
	 */
	private int percent;
	private long readTime;
	private String onlineUrl;
	private int bookType;
	private int savedIndex;
	private int sectionIndex;
	/**
	 * A separate field from sectOffset and actualOffset; setting one leaves the others unchanged.
	 */
	private int offset;
	/**
	 * A String key, separate from the int id; neither is derived from the other.
	 */
	private String bookId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public long getLocation() {
		return location;
	}

	public void setLocation(long location) {
		this.location = location;
	}

	public int getSectOffset() {
		return sectOffset;
	}

	public void setSectOffset(int sectOffset) {
		this.sectOffset = sectOffset;
	}

	public int getActualOffset() {
		return actualOffset;
	}

	public void setActualOffset(int actualOffset) {
		this.actualOffset = actualOffset;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public String getOnlineUrl() {
		return onlineUrl;
	}

	public void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public int getSavedIndex() {
		return savedIndex;
	}

	public void setSavedIndex(int savedIndex) {
		this.savedIndex = savedIndex;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * Writes the same field as setAbsolutePath, so getAbsolutePath returns whichever of the two
	 * ran last.
	 */
	public void setPath(String path) {
		this.absolutePath = path;
	}
}
