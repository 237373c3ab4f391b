package com.tormelin.bookread.pdf.view;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Drawn PDF pages, a few kept so that turning back and forth does not draw them again.
 */
class PageCache {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(5);

	static Bitmap get(int page, int width, int height) {
		return cache.get(page + ":" + width + "x" + height);
	}

	static void put(int page, int width, int height, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(page + ":" + width + "x" + height, bitmap);
		}
	}

	static void clear() {
		cache.evictAll();
	}
}
