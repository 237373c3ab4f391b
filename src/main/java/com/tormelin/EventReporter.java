package com.tormelin;

import android.content.Context;

/**
 * Event reporting of the first-run and shelf steps; hands on to {@link UmengAnalytics}. Started
 * after privacy consent.
 */
public class EventReporter {

	public static void init(Context context) {
		UmengAnalytics.getInstance().initUmeng(context);
	}

	public static void report(Context context, String key, String label) {
		Analytics.onEvent(context, key, label);
	}

	public static void onEvent(Context context, String key, String label) {
		Analytics.onEvent(context, key, label);
	}
}
