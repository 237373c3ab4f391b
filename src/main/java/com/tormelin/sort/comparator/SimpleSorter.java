package com.tormelin.sort.comparator;

import java.io.File;

/** By size, smallest first; folders before files, and folders and equal sizes by name. */
public class SimpleSorter extends FileSorter<Object> {
	private final FileNameComparator names = new FileNameComparator();

	@Override
	public int compare(Object a, Object b) {
		boolean fa = a instanceof File && ((File) a).isFile();
		boolean fb = b instanceof File && ((File) b).isFile();
		if (fa != fb) {
			return fa ? 1 : -1;
		}
		if (fa) {
			long d = ((File) a).length() - ((File) b).length();
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return names.compare(a, b);
	}
}
