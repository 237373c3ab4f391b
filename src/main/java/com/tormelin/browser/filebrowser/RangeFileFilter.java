package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * A page of a listing: of the files whose name ends with one of the comma-separated endings in
 * {@code actions} (null or empty: any), those at positions {@code start} (inclusive) to
 * {@code end} (exclusive) in the order they are offered.
 */
public class RangeFileFilter implements FileFilter {
	private final int start, end;
	private final String[] endings;
	private int index;

	public RangeFileFilter(int start, int end, String actions) {
		this.start = start;
		this.end = end;
		this.endings = actions == null || actions.length() == 0 ? null : actions.toLowerCase().split(",");
	}

	protected boolean matches(File f) {
		if (endings == null) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String e : endings) {
			if (name.endsWith(e.trim())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File f) {
		if (!matches(f)) {
			return false;
		}
		int i = index++;
		return i >= start && i < end;
	}
}
