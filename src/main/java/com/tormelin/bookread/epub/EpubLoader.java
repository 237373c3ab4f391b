package com.tormelin.bookread.epub;

import com.tormelin.ApplicationInit;

import java.io.File;

/**
 * Loads an EPUB book for reading and keeps the folder its chapters are extracted to.
 */
public class EpubLoader {

	/** Parses the book and makes its cache folder; a later load of the same file finds the folder. */
	public static EpubBook load(String bookPath) {
		EpubBook book = EpubBook.open(bookPath);
		String cache = getCachePath(bookPath);
		if (cache != null && book.getMetadata() != null) {
			new File(cache).mkdirs();
		}
		return book;
	}

	/** The book's cache folder, named after its path and modification time; null without a path. */
	public static String getCachePath(String bookPath) {
		if (bookPath == null) {
			return null;
		}
		File file = new File(bookPath);
		String key = Integer.toHexString(bookPath.hashCode()) + "_" + Long.toHexString(file.lastModified());
		return new File(ApplicationInit.context.getCacheDir(), "epub" + File.separator + key).getAbsolutePath();
	}
}
