package com.tormelin.util.file;

import java.io.File;

/**
 * Deleting files and folders.
 */
public class FileOps {
	/** True when the file is gone afterwards. */
	public static boolean deleteFile(File file) {
		return file == null || !file.exists() || file.delete();
	}

	/** Deletes a folder with all it holds (or a single file). */
	public static boolean deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}
}
