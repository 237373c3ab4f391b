package com.tormelin.bookread.epub;

/**
 * The metadata of an EPUB book, read from its OPF package file.
 */
public class EpubBookInfo {
	String identifier = "";
	String title = "";
	String author = "";
	String language = "";
	/** Store id of the book, from the OPF meta "book_id"; empty for other books. */
	String bookId = "";
	/** True when chapters listed in the book are missing from the archive (a preview copy). */
	boolean partial;

	public String getId() {
		return identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getLanguage() {
		return language;
	}

	public String getBookId() {
		return bookId;
	}

	public boolean isPartial() {
		return partial;
	}

	/** A preview copy of a store book: the rest must be bought. */
	public boolean needRecharge() {
		return partial && bookId != null && bookId.length() > 0;
	}
}
