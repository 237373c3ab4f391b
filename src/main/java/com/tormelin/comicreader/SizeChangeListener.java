package com.tormelin.comicreader;

/**
 * Told when a comic view gets its size.
 */
public interface SizeChangeListener {
	void onSizeChanged(int width, int height);
}
