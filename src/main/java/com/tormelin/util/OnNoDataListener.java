package com.tormelin.util;

/** A screen told that a load brought no data (to show its empty state). */
public interface OnNoDataListener {
	void onNoData();
}
