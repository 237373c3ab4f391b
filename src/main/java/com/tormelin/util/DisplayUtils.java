package com.tormelin.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;

import com.tormelin.BookShopUrls;
import com.tormelin.common.UrlUtils;

/**
 * Sizes for views drawn in code, the store's current address, and bringing a screen back.
 */
public class DisplayUtils {

	public static int dipToPx(float dp) {
		return (int) (dpToPx(dp) + 0.5f);
	}

	public static float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}

	public static float spToPx(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
	}

	/** The log tag of a class: its simple name. */
	public static String tagOf(Class<?> cls) {
		return cls.getSimpleName();
	}

	/** The store's home page with the current session: it changes when the user signs in or out. */
	public static String getCurrentUrl() {
		return UrlUtils.buildUrl(BookShopUrls.HOME_URL);
	}

	/** Brings the running screen of that class to the front. */
	public static void showActivity(Activity from, Class<?> cls) {
		Intent intent = new Intent(from, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		from.startActivity(intent);
	}
}
