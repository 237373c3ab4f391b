package com.tormelin.sort.comparator;

/** By name, as people read them (see {@link FileNameComparator}). */
public class DefaultSorter extends FileSorter<Object> {
	private final FileNameComparator names = new FileNameComparator();

	@Override
	public int compare(Object a, Object b) {
		return names.compare(a, b);
	}
}
