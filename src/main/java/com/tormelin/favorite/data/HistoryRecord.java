package com.tormelin.favorite.data;

/** A history row of a book, as the file browser reopens it. */
public class HistoryRecord extends Bookmark {
	private int type;
	private long lastReadTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

}
