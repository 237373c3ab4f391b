/*
 * A plain mutable record of a reading place. Each field has one getter that returns it and one
 * setter that stores the given value unchanged, with no checks and no field derived from another.
 * A new object holds null strings and zero numbers until its setters run, so a caller must set
 * every field it will later read.
 */
package com.tormelin.favorite.data;

/** The reading place the reader saves when a book is left. */
public class ReadHistory {
	private String filePath;
	private String bookId;
	private String siteId;
	private int siteFlag;
	private String chapterName;
	private int chapterIndex;
	/**
	 * offset is a long, like FavoriteRecord.getOffset(), while pageIndex and pageSize are ints;
	 * the three are stored side by side and none is computed from the others.
	 */
	private long offset;
	private int pageIndex;
	private int pageSize;
	private String pageText;
	/**
	 * percent is kept exactly as set; no clamp to any range is applied here, so callers must keep
	 * it in whatever range they read it back in.
	 */
	private int percent;
	private long readTime;
	private String primevalUrl;
	private int resourceType;
	/**
	 * readStart, readEnd and readTime are separate longs; no setter checks their order or fills
	 * one from the others.
	 */
	private long readStart;
	private long readEnd;
	private String userId;
	private String userName;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public int getSiteFlag() {
		return siteFlag;
	}

	public void setSiteFlag(int siteFlag) {
		this.siteFlag = siteFlag;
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

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageText() {
		return pageText;
	}

	public void setPageText(String pageText) {
		this.pageText = pageText;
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

	public String getPrimevalUrl() {
		return primevalUrl;
	}

	public void setPrimevalUrl(String primevalUrl) {
		this.primevalUrl = primevalUrl;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public long getReadStart() {
		return readStart;
	}

	public void setReadStart(long readStart) {
		this.readStart = readStart;
	}

	public long getReadEnd() {
		return readEnd;
	}

	public void setReadEnd(long readEnd) {
		this.readEnd = readEnd;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
