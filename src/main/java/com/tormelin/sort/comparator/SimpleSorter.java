package com.tormelin.sort.comparator;

import java.io.File;

/** By size, smallest first; folders and equal sizes by name. */
public class SimpleSorter extends FileSorter<Object> {
	private final FileNameComparator names = new FileNameComparator();

	@Override
	public int compare(Object a, Object b) {
		if (a instanceof File && b instanceof File && ((File) a).isFile() && ((File) b).isFile()) {
			long d = ((File) a).length() - ((File) b).length();
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return names.compare(a, b);
	}
}
