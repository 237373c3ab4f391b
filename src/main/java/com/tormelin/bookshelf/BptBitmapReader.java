package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the shelf's ".bpt" cover files: an encoded image (PNG or JPEG data) under the .bpt name,
 * so the shelf's own covers are not listed as pictures.
 */
public class BptBitmapReader {
	private static final BptBitmapReader INSTANCE = new BptBitmapReader();

	public static BptBitmapReader getInstance() {
		return INSTANCE;
	}

	/** The cover bitmap; null when the data is not an image. */
	public Bitmap readBitmap(DataInputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		return BitmapFactory.decodeStream(in);
	}
}
