package com.tormelin.bookread.epub;

/**
 * Reads an EPUB file afresh (not the book kept open by EpubBook.open).
 */
public class EpubParser {

	/** The book in the file; a damaged file gives a book whose getMetadata() is null. */
	public static EpubBook parse(String path) {
		return EpubBook.read(path);
	}
}
