package com.tormelin.frameutil;

import com.tormelin.frame.ViewUtils;

/**
 * Click throttling by key (a view's hash or id): true when the key may act now.
 */
public class ClickUtil {
	public static boolean isIntervalPassed(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean isFastClick(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}
}
