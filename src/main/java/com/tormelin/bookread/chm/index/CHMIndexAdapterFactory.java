package com.tormelin.bookread.chm.index;

import com.tormelin.bookread.chm.index.adapter.CHMIndexAdapter;
import com.tormelin.changdulib.parser.chm.CHMFile;

/**
 * Builds the contents rows of a CHM book.
 */
public class CHMIndexAdapterFactory {
	/** Throws when the book's contents can't be read; a null file gives null. */
	public static CHMIndexAdapter create(CHMFile chmFile) throws Exception {
		if (chmFile == null) {
			return null;
		}
		return new CHMIndexAdapter(chmFile.getTopics());
	}
}
