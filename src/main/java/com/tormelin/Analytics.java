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

	/** The store home's "heavy recommendation" form (书城首页重磅推荐), known by its caption. */
	public static boolean isStoreHome(com.tormelin.netprotocol.ProtocolData.PortalForm form) {
		return form != null && form.caption != null && form.caption.contains("重磅推荐");
	}

	/** The book detail's "readers also like" form (书籍详情同好推荐), known by its caption. */
	public static boolean isBookDetail(com.tormelin.netprotocol.ProtocolData.PortalForm form) {
		return form != null && form.caption != null && form.caption.contains("同好推荐");
	}

	public static void onPageStart() {
	}

	public static void onPageEnd() {
	}
}
