package com.tormelin.common;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Switches the reader between day and night, laying its transition over the given frame.
 * Create and use it on the main thread.
 */
public class ThemeSwitcher {
	private Activity activity;
	private FrameLayout overlay;
	private Listener listener;

	private ThemeSwitcher(Activity activity, FrameLayout overlay) {
		this.activity = activity;
		this.overlay = overlay;
	}

	public static ThemeSwitcher create(Activity activity, FrameLayout overlay) {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		return new ThemeSwitcher(activity, overlay);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
	}
}
