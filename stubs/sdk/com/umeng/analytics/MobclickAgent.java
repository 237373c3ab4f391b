// Stand-in for the Umeng analytics SDK (MobclickAgent, with the old online-config read): keeps nothing, reports nothing, and has no online parameters (null for every key).
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void onError(Context context) {
	}

	public static void reportError(Context context, String error) {
	}

	/** No online configuration is ever received, so no key has a value. */
	public static String getConfigParams(Context context, String key) {
		return null;
	}
}
