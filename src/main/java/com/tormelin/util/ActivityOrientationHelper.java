package com.tormelin.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

/**
 * Screen orientation of the screens: a screen may ask for its own, and hands back the app's
 * default (portrait) before it closes.
 */
public class ActivityOrientationHelper {

	public static void setup(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setOrientation(Activity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
	}

	/** True when the system is at least {@code minSdk} and the screen has left portrait. */
	public static boolean canSetOrientation(Activity activity, int minSdk) {
		return Build.VERSION.SDK_INT >= minSdk
				&& activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	public static void restoreOrientation(Activity activity) {
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
