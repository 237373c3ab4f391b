package com.tormelin.util;

/** A screen told that a load brought no data (to show its empty state). */
public interface OnNoDataListener {
	void onNoData();

	/** Loads the screen's data again (after the user asked to retry). */
	void refreshData();
}
