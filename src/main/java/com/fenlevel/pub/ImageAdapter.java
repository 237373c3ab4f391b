package com.fenlevel.pub;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size helpers for the old version's picture lists.
 */
public class ImageAdapter {

	/** The size in pixels of a value in the given unit (TypedValue.COMPLEX_UNIT_*). */
	public static float getRawSize(Context context, int unit, float size) {
		return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
	}
}
