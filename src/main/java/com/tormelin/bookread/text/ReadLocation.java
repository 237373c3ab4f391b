package com.tormelin.bookread.text;

/**
 * A place in a book: the location (paragraph offset) in the chapter, the offset inside that
 * section, and the chapter position.
 */
public class ReadLocation {

	private long location;
	private int sectOffset;
	private long chapterPosition;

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

	public long getChapterPosition() {
		return chapterPosition;
	}

	public void setChapterPosition(long chapterPosition) {
		this.chapterPosition = chapterPosition;
	}
}
