package com.tormelin.bookread.text;

/**
 * Where the buy (20002) and action (20018) responses of a downloaded chapter are kept: beside the
 * chapter file, named like the ad cache files ("<chapter>_20002.nd", "<chapter>_20018.nd").
 */
public class PayFilePaths {

	private static String base(String chapterPath) {
		if (chapterPath == null) {
			return "";
		}
		int slash = chapterPath.lastIndexOf('/');
		int dot = chapterPath.lastIndexOf('.');
		return dot > slash ? chapterPath.substring(0, dot) : chapterPath;
	}

	public static String getBuyResponsePath(String chapterPath) {
		return base(chapterPath) + "_20002.nd";
	}

	public static String getActionResponsePath(String chapterPath) {
		return base(chapterPath) + "_20018.nd";
	}
}
