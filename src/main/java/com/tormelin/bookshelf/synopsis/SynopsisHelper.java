package com.tormelin.bookshelf.synopsis;

import java.io.File;

/** The books that come with the app (its preset books, under "<app folder>/preset"). */
public class SynopsisHelper {

	public static boolean isPresetBook(File file) {
		File dir = file == null ? null : file.getParentFile();
		return dir != null && "preset".equals(dir.getName());
	}
}
