package com.tormelin.bookread.epub;

/**
 * One chapter of an EPUB book: its title from the table of contents and its file in the archive.
 */
public class EpubChapterRef {
	private final int index;
	private final String title;
	/** Archive entry name of the chapter file, without fragment. */
	private final String href;
	private final boolean present;

	EpubChapterRef(int index, String title, String href, boolean present) {
		this.index = index;
		this.title = title;
		this.href = href;
		this.present = present;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public String getHref() {
		return href;
	}

	/** False for a chapter listed in the book but not shipped in a preview copy. */
	public boolean isPresent() {
		return present;
	}
}
