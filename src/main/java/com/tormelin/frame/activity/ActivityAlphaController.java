/*
 * Turns a 0..255 alpha into the 0..1 alpha of an activity's window.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the alpha (0..255) of an activity's window.
 */
class ActivityAlphaController {
	private final Activity activity;

	ActivityAlphaController(Activity activity) {
		this.activity = activity;
	}

	void setAlpha(int alpha) {
		Window window = activity.getWindow();
		// With no window there is nothing to set.
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		// Clamps first, then scales: 300 becomes 1.0, 128 becomes about 0.502, and -5 becomes 0.
		lp.alpha = Math.max(0, Math.min(255, alpha)) / 255f;
		window.setAttributes(lp);
	}
}
