package com.tormelin.favorite.data;

/**
 * A saved place in a book (bookmark, note, the current reading place): where it is, the note on
 * it, and how long the book had been read when it was saved.
 */
public abstract class FavoriteRecord {
	private long readTime;

	/** Offset of the place in the book's file. */
	public abstract long getOffset();

	/** The reader's note on the place. */
	public abstract String getRemark();

	/** Reading time (ms) of the book when the place was saved. */
	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
}
