package com.tormelin.common;

import com.tormelin.changdulib.util.Logger;

/**
 * The name some screens use for {@link ToastUtils}: short toasts from any thread.
 */
public class ToastUtil extends ToastUtils {

	public static void show(int resId) {
		postShortResToast(resId);
	}

	public static void show(String text) {
		postShortToast(text);
	}

	public static void showToast(String text) {
		postShortToast(text);
	}

	public static void showToastRes(int resId) {
		postShortResToast(resId);
	}

	public static void showResource(int resId) {
		postShortResToast(resId);
	}

	public static void showMessage(String text) {
		postShortToast(text);
	}

	public static void showFormatted(int resId, Object... args) {
		showShortFormattedToast(resId, args);
	}

	/** Debug text goes to the log, not on screen. */
	public static void log(String text) {
		Logger.d(text);
	}
}
