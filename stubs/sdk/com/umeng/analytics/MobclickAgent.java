// Stand-in for the Umeng analytics SDK (MobclickAgent, with the old online-config read): keeps nothing, reports nothing;
// online parameters are those the online-config agent (com.umeng.onlineconfig.OnlineConfigAgent) received.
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

	/** The online parameter under key, as the online-config agent last received it (null when unknown). */
	public static String getConfigParams(Context context, String key) {
		return com.umeng.onlineconfig.OnlineConfigAgent.getInstance().getConfigParams(context, key);
	}
}
