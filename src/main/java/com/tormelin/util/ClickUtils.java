/*
 * Throttles repeated taps per caller-chosen key and hides the soft keyboard of a view's window;
 * the time of each key's last allowed tap is shared by all callers.
 */
package com.tormelin.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tap throttling and keyboard hiding for the circle screens.
 */
public class ClickUtils extends AppHelper {

    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    /** False when the same key was allowed less than intervalMs ago. */
    public static synchronized boolean isClickAllowed(int key, int intervalMs) {
        // A clock counted from boot, so changing the wall clock can't skew the gap.
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        // Denied taps leave the stored time alone: with 500 ms, taps at 1000, 1400 and 1500 are
        // allowed, denied, allowed.
        if (last != null && now - last < intervalMs) {
            return false;
        }
        LAST_CLICKS.put(key, now);
        return true;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
