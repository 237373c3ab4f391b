package com.tormelin.bookread.pdf;

/**
 * One entry of a PDF's table of contents.
 */
public class OutlineItem {
	public final int level;
	public final String title;
	/** Zero-based page index the entry points to; -1 when it points nowhere. */
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
