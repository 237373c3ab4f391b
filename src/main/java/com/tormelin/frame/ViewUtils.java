package com.tormelin.frame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers: click throttling (a key, a view's id or hash, may act once per interval), sizes,
 * redraws and releasing a view tree.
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

	public static int dipToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** True when the package is installed. */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Maker and model, e.g. "Google_Pixel 7". */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	public static void refreshView(View view) {
		if (view != null) {
			view.invalidate();
		}
	}

	public static void refreshViewDelayed(View view, long delayMs) {
		if (view != null) {
			view.postInvalidateDelayed(delayMs);
		}
	}

	/** Drops the backgrounds and listeners of a view tree that is no longer shown. */
	public static void releaseView(View view) {
		view.setBackground(null);
		if (!(view instanceof android.widget.AdapterView)) {
			view.setOnClickListener(null);
		}
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseView(group.getChildAt(i));
			}
		}
	}
}
