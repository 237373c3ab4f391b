package com.tormelin;

import android.content.Context;

/**
 * Event reporting of the screens; hands each event to {@link UmengAnalytics}.
 */
public class Analytics {
	private static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	public static void onEvent(Context context, String key, String label) {
		if (label == null) {
			UmengAnalytics.getInstance().recordEvent(context, key);
		} else {
			UmengAnalytics.getInstance().recordEventWithLabel(context, key, label);
		}
	}

	public static void logEvent(Context context, String key, String label) {
		onEvent(context, key, label);
	}

	public static void reportEvent(Context context, String key, String label) {
		onEvent(context, key, label);
	}

	public static void onPageStart() {
	}

	public static void onPageEnd() {
	}
}
