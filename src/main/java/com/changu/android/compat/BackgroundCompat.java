package com.changu.android.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background on every API level.
 */
public class BackgroundCompat {
	public static void setBackground(View view, Drawable drawable) {
		if (view != null) {
			view.setBackground(drawable);
		}
	}
}
