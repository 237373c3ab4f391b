package com.tormelin.bookread.book;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The "info" file kept in a downloaded online book's folder, next to its chapter files: lines of
 * key=value (UTF-8) naming the book, its site and its resource on that site.
 */
public class Book {
	private final Properties values;

	private Book(Properties values) {
		this.values = values;
	}

	/** The book described by the info file, or null when the file is missing or unreadable. */
	public static Book load(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(new InputStreamReader(in, "UTF-8"));
			return new Book(p);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public String getName() {
		return values.getProperty("name");
	}

	public String getSiteId() {
		return values.getProperty("siteId");
	}

	/** Id of the book on its site; "" when the file has none. */
	public String getResourceId() {
		return values.getProperty("resourceId", "");
	}
}
