package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Changes a loaded picture before it is shown (crop, round, blur ...).
 */
public interface BitmapTransformer {
	Bitmap transform(Bitmap bitmap);
}
