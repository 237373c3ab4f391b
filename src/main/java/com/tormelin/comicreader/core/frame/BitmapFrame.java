package com.tormelin.comicreader.core.frame;

import android.graphics.Bitmap;

/**
 * One comic page ready to draw.
 */
public class BitmapFrame {
	private final Bitmap bitmap;

	public BitmapFrame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
