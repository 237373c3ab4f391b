/*
 * Finds the activity behind a context or view by unwrapping ContextWrapper layers. The find,
 * is-destroyed and click-check variants all call the same few methods. The click checks pass to
 * ViewUtils.checkFlag, which records the time whenever it returns true. dp sizes use the system
 * display metrics.
 */
package com.tormelin.frame;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tormelin.ApplicationInit;

/**
 * Finds the activity behind a context or view and tells whether it is gone; sizes and click
 * throttling for the screens.
 */
public class ActivityUtil {

	/** The activity a context wraps, or null. */
	public static Activity getActivity(Context context) {
		// Unwraps one layer per pass until an Activity appears. A context that is not a wrapper
		// ends the walk with null, and a wrapper whose base is itself also returns null, so the
		// loop cannot spin forever.
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			if (!(context instanceof ContextWrapper)) {
				return null;
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			if (base == context) {
				return null;
			}
			context = base;
		}
		return null;
	}

	/** The activity showing a view, or null. */
	public static Activity getActivity(View view) {
		return view == null ? null : getActivity(view.getContext());
	}

	public static Activity findActivity(Context context) {
		return getActivity(context);
	}

	public static Activity findActivity(View view) {
		return getActivity(view);
	}

	/** True when the activity behind the context is missing, finishing or destroyed. */
	public static boolean isDestroyed(Context context) {
		Activity activity = getActivity(context);
		// The null check comes first, so a missing activity returns true before isFinishing or
		// isDestroyed is called on it.
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	public static boolean isDestroyed(View view) {
		// A null view counts as destroyed.
		return view == null || isDestroyed(view.getContext());
	}

	public static boolean isFinished(Context context) {
		return isDestroyed(context);
	}

	public static boolean isUnavailable(Context context) {
		return isDestroyed(context);
	}

	public static boolean isActivityDestroyed(Context context) {
		return isDestroyed(context);
	}

	public static boolean isInvalid(View view) {
		return isDestroyed(view);
	}

	public static boolean isAppForeground() {
		return !ApplicationInit.isBackgroundMode();
	}

	public static int dp(float dp) {
		// Uses Resources.getSystem() metrics, not a context's. The cast truncates: at density
		// 2.75, 3dp gives 8.25, which becomes 8.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}

	public static int dpToPx(float dp) {
		return dp(dp);
	}

	public static int dipToPx(float dp) {
		return dp(dp);
	}

	public static boolean checkClickInterval(int key, int intervalMs) {
		// True when the key may act now. A true result also records this moment, so two calls in a
		// row with a 500 ms interval give true, then false.
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean isFastClick(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	/** True when the view acted less than a second ago (the repeat is to be ignored). */
	public static boolean isFastClick(View view) {
		// Inverts checkFlag, so true here means the click is to be ignored. The key is the view's
		// hashCode, so views with equal hashes share one timer.
		return !ViewUtils.checkFlag(view.hashCode(), 1000);
	}

	public static boolean canClick(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean isClickable(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static boolean isClickAllowed(int key, int intervalMs) {
		return ViewUtils.checkFlag(key, intervalMs);
	}

	public static void hideKeyboard(View view) {
		// Hides the keyboard for the window the view is attached to, found through its window
		// token.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(View view) {
		// Focus is requested first because showSoftInput acts on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
