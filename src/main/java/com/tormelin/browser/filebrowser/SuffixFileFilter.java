package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/** Folders, and files whose name ends with the suffix (case ignored; null or "*": all files). */
public class SuffixFileFilter implements FileFilter {
	protected final String suffix;

	public SuffixFileFilter(String suffix) {
		this.suffix = suffix == null ? null : suffix.toLowerCase();
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || suffix == null || "*".equals(suffix) || f.getName().toLowerCase().endsWith(suffix);
	}
}
