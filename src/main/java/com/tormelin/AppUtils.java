package com.tormelin;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.tormelin.util.AppHelper;

/**
 * The reader's name for {@link AppHelper} (decodeUrl, getNameFromUrl, ...), with the switches the
 * reader sets while it opens a book.
 */
public class AppUtils extends AppHelper {
	/** Whether the book now opened is written to the reading records. */
	private static volatile boolean recordEnabled = true;

	private AppUtils() {
	}

	public static void setRecordEnabled(boolean enabled) {
		recordEnabled = enabled;
	}

	/** Whether a book opened from a link is checked against the reading records first. */
	public static boolean isUrlCheckEnabled() {
		return true;
	}

	/** Auto-scroll is not started while the screen shares the display with another app. */
	public static boolean isAutoScrollBlocked(Activity activity) {
		return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
	}

	/** Sets the window's soft input mode (e.g. 34: adjust pan, keyboard hidden). */
	public static void applyWindowStyle(Activity activity, int softInputMode) {
		if (activity != null && activity.getWindow() != null) {
			activity.getWindow().setSoftInputMode(softInputMode);
		}
	}

	/** Hides the virtual navigation bar on the devices that need it. */
	public static void hideNavigation(View decorView) {
		if (decorView != null) {
			hideNavIfNeeded(decorView);
		}
	}
}
