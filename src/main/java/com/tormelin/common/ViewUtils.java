package com.tormelin.common;

import android.view.View;

/**
 * Day and night look of list items: at night an item is shown dimmed.
 */
public class ViewUtils {
	private static final float NIGHT_ALPHA = 0.6f;

	/** dayMode true: normal look; false: night look. */
	public static void applyNightMode(View view, boolean dayMode) {
		if (view != null) {
			view.setAlpha(dayMode ? 1f : NIGHT_ALPHA);
		}
	}

	public static void updateNightMode(View view, boolean dayMode) {
		applyNightMode(view, dayMode);
	}

	public static void setNightMode(View view, boolean nightMode) {
		applyNightMode(view, !nightMode);
	}

	/** dayMode 1: day, 0: night. */
	public static void applyDayMode(View view, int dayMode) {
		applyNightMode(view, dayMode != 0);
	}

	public static void applyDayMode(View view, boolean dayMode) {
		applyNightMode(view, dayMode);
	}

	public static void setDayMode(View view, int dayMode) {
		applyNightMode(view, dayMode != 0);
	}
}
