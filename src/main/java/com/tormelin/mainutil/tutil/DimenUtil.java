/*
 * Converts dp and sp to pixels, reports screen and window sizes, throttles clicks, shows or hides
 * the soft keyboard, and holds a few app-wide helpers. Most dp converters are alternative names
 * that forward to one of two core conversions, and all four click checks forward to
 * ViewUtils.checkFlag. The screen size, the settings and the push-return helpers read
 * ApplicationInit.appContext; the settings need it to be set, while the screen size falls back to
 * system metrics without it.
 */
package com.tormelin.mainutil.tutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.common.CommonSdk;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frame.ViewUtils;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Sizes in pixels, click throttling, the soft keyboard and a few small app-wide helpers.
 */
public class DimenUtil {
	private static final String KEY_EVERYDAY_SIGN_PUSH = "everyday_sign_push_on";

	/**
	 * System metrics need no Context, so the context-free conversions below can use them.
	 */
	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * Every context-free dp alias below ends here.
	 */
	public static int dpToPx(float dp) {
		return ActivityUtil.dp(dp);
	}

	/**
	 * Scales by the context's density and casts, which truncates toward zero: at density 1.5,
	 * 9.9dp gives 14.85 and returns 14.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * dp2px and dipToPx with a Context forward unchanged to dpToPx(Context, float).
	 */
	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/**
	 * dp2px, dipToPx, dp and dpToPixel without a Context all forward unchanged to dpToPx(float).
	 */
	public static int dp2px(float dp) {
		return dpToPx(dp);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static int dp(float dp) {
		return dpToPx(dp);
	}

	public static int dpToPixel(float dp) {
		return dpToPx(dp);
	}

	/**
	 * Rounds instead of truncating: at density 1.5, 9.9dp gives 14.85 and returns 15.
	 */
	public static int dpToPxRound(float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
	}

	/**
	 * Scales by density times the system font scale and truncates: with density 2 and font scale
	 * 1.0, 13sp gives 26px.
	 */
	public static int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize() {
		// Uses the app's resources once appContext is set, and system metrics before that.
		DisplayMetrics dm = ApplicationInit.appContext != null
				? ApplicationInit.appContext.getResources().getDisplayMetrics() : metrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/** {width, height} of the activity's window in pixels. */
	public static int[] getWindowSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/** True when the key has not acted within the last {@code intervalMs} ms. */
	public static boolean isClickAllowed(int key, int intervalMs) {
		// isClickAllowed, checkClickInterval, isFastClick and canClick all return this same call,
		// so they answer alike for the same key and interval.
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean checkClickInterval(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean isFastClick(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean canClick(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	/** Id of the signed-in user, "" when nobody is signed in. */
	public static String getCurrentUserId() {
		UserSession session = SessionManager.getSession();
		// A missing session gives "" rather than null.
		return session == null ? "" : String.valueOf(session.getUserId());
	}

	public static String formatText(String text) {
		// Null becomes ""; otherwise only the leading and trailing whitespace goes.
		return text == null ? "" : text.trim();
	}

	/** The link with the app's common request parameters appended. */
	public static String buildUrl(String link, boolean hasQuery) {
		StringBuffer params = new StringBuffer();
		if (CommonSdk.getCallback() != null) {
			CommonSdk.getCallback().appendParams(params);
		}
		// Leading '&' characters are stripped so that the separator added below is not doubled:
		// with link "page", hasQuery false and params "&a=1&b=2", the result is "page?a=1&b=2".
		while (params.length() > 0 && params.charAt(0) == '&') {
			params.deleteCharAt(0);
		}
		// With no callback or no params, the link comes back as is, with no separator.
		if (params.length() == 0) {
			return link;
		}
		return link + (hasQuery ? "&" : "?") + params;
	}

	private static SharedPreferences settings() {
		// Needs appContext to be set.
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static boolean isEverydaySignPushOn() {
		// Defaults to on when the value was never stored.
		return settings().getBoolean(KEY_EVERYDAY_SIGN_PUSH, true);
	}

	public static void setEverydaySignPushOn(boolean on) {
		// apply() writes to disk in the background, but a read right after already sees the new
		// value.
		settings().edit().putBoolean(KEY_EVERYDAY_SIGN_PUSH, on).apply();
	}

	public static void hideSoftInput(View view) {
		ActivityUtil.hideKeyboard(view);
	}

	public static void showSoftInput(View view) {
		ActivityUtil.showKeyboard(view);
	}

	/**
	 * When the closing screen was opened from a push message, opens the main screen behind it
	 * if the app has no other screen.
	 */
	public static void returnToMain(Activity activity, boolean fromPush) {
		// Acts only for a screen opened from a push message that is the root of its task.
		if (!fromPush || !activity.isTaskRoot()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The main screen is named by its class name under this app's package, and the push flag
		// goes along as an extra.
		intent.setComponent(new ComponentName(activity.getPackageName(), "com.tormelin.home.Changdu"));
		intent.putExtra("isFromRabbitMq", fromPush);
		activity.startActivity(intent);
	}
}
