package com.tormelin.util.files;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

import com.tormelin.browser.filebrowser.FileListCallback;

/** Folder listings for the file browser; the last listing is kept until {@link #release()}. */
public class FileListHelper {
	private static File[] lastListing;

	/** The entries of a folder that pass the filter (null: all); folders only when {@code includeDir}. */
	public static File[] listFiles(File dir, FileFilter filter, boolean includeDir) {
		File[] all = dir == null ? null : dir.listFiles();
		if (all == null) {
			return new File[0];
		}
		ArrayList<File> result = new ArrayList<File>();
		for (File f : all) {
			if ((includeDir || !f.isDirectory()) && (filter == null || filter.accept(f))) {
				result.add(f);
			}
		}
		lastListing = result.toArray(new File[0]);
		return lastListing;
	}

	/** As {@link #listFiles}, without the entries whose names are in {@code exclude}. */
	public static File[] listFilesExcluding(File dir, FileFilter filter, boolean includeDir, String[] exclude) {
		File[] files = listFiles(dir, filter, includeDir);
		if (exclude == null || exclude.length == 0) {
			return files;
		}
		ArrayList<File> result = new ArrayList<File>();
		for (File f : files) {
			if (!Arrays.asList(exclude).contains(f.getName())) {
				result.add(f);
			}
		}
		lastListing = result.toArray(new File[0]);
		return lastListing;
	}

	/** The entries of a folder that the (range) filter passes, handed to the callback as well. */
	public static File[] listRange(File parent, FileFilter filter, FileListCallback callback) {
		File[] files = listFiles(parent, filter, true);
		if (callback != null) {
			callback.onFilesListed(files);
		}
		return files;
	}

	public static void release() {
		lastListing = null;
	}
}
