package com.tormelin.comicreader.layer;

/**
 * A view that a renderer or draw layer asks to redraw, from any thread.
 */
public interface Invalidatable {
	void onInvalidate();
}
