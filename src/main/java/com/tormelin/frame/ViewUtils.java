package com.tormelin.frame;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Click throttling: a key (a view's id or hash) may act once per interval.
 */
public class ViewUtils {
	private static final SparseArray<Long> lastTimes = new SparseArray<Long>();

	/**
	 * True when no accepted click with this key happened within the last {@code intervalMs}
	 * milliseconds; the click is then recorded.
	 */
	public static synchronized boolean checkFlag(int key, int intervalMs) {
		long now = SystemClock.elapsedRealtime();
		Long last = lastTimes.get(key);
		if (last != null && now - last < intervalMs && now >= last) {
			return false;
		}
		lastTimes.put(key, now);
		return true;
	}
}
