package com.tormelin.bookread.text;

import java.io.File;

/** Paths of the files of an online book's chapters. */
public class BookTextUtils {

	/** The path of a chapter file of a book: the book's folder and the chapter's file name. */
	public static String buildBookPath(String bookPath, String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return bookPath;
		}
		return bookPath == null ? fileName : new File(bookPath, fileName).getPath();
	}
}
