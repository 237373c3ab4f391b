/*
 * Static forwarders for event and page reporting: label events go through Analytics.onEvent, while
 * parameter events and resume or pause records go straight to UmengAnalytics.
 */
package com.tormelin;

import android.content.Context;

import java.util.Map;

/**
 * Event and page reporting of the pay and reader screens; hands on to {@link UmengAnalytics}.
 */
public class Analytics2 {

	/**
	 * Analytics.onEvent records a bare event when label is null and a labelled one otherwise.
	 */
	public static void onEvent(Context context, String key, String label) {
		Analytics.onEvent(context, key, label);
	}

	/**
	 * Unlike the label overloads, this skips Analytics and its null-label check, passing params on
	 * directly.
	 */
	public static void onEvent(Context context, String key, Map<String, String> params) {
		UmengAnalytics.getInstance().recordEventWithParams(context, key, params);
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

	/**
	 * Records a resume, the same call as trackResume.
	 */
	public static void trackPageStart(Context context) {
		UmengAnalytics.getInstance().recordResume(context);
	}

	public static void onPause(Context context) {
		UmengAnalytics.getInstance().recordPause(context);
	}
}
