package com.tormelin;

import android.content.Context;

/**
 * Event and page reporting of the pay and reader screens; hands on to {@link UmengAnalytics}.
 */
public class Analytics2 {

	public static void onEvent(Context context, String key, String label) {
		Analytics.onEvent(context, key, label);
	}

	public static void logEvent(Context context, String key, String label) {
		Analytics.onEvent(context, key, label);
	}

	public static void trackEvent(Context context, String key, String label) {
		Analytics.onEvent(context, key, label);
	}

	public static void trackResume(Context context) {
		UmengAnalytics.getInstance().recordResume(context);
	}

	public static void trackPageStart(Context context) {
		UmengAnalytics.getInstance().recordResume(context);
	}

	public static void onPause(Context context) {
		UmengAnalytics.getInstance().recordPause(context);
	}
}
