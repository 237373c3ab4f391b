package com.fenlevel.pub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Small helpers of the old version.
 */
public class wwpublic {

	/** The text trimmed; " " for a null or blank text (the code tests emptiness with equalsIgnoreCase(" ")). */
	public static String ss(String s) {
		if (s == null || s.trim().length() == 0) {
			return " ";
		}
		return s.trim();
	}

	/** The number rounded to two decimals, e.g. 12.3456 gives "12.35". */
	public static String sswr(double d) {
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** Replaces every occurrence of a plain text (not a pattern). */
	public static String replaceAll(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void delDirAndFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delDirAndFile(child);
			}
		}
		file.delete();
	}

	/** Copies the file; false when it can't be read or written. */
	public static boolean copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out;
			try {
				out = new FileOutputStream(to);
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				byte[] buf = new byte[16384];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
