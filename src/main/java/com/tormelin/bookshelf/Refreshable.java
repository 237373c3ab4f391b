package com.tormelin.bookshelf;

/** A shelf view that a pull can refresh when it says so. */
public interface Refreshable {
	boolean canRefresh();
}
