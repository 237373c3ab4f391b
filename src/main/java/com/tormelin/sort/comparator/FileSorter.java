package com.tormelin.sort.comparator;

import java.util.Comparator;

/** An order of files in a listing; {@link #release()} drops what it cached while sorting. */
public abstract class FileSorter<T> implements Comparator<T> {

	public void release() {
	}
}
