package com.tormelin.common;

/**
 * The name the shelf uses for {@link ToastUtils}.
 */
public class ToastHelper extends ToastUtils {
	public static void show(int resId) {
		postShortResToast(resId);
	}
}
