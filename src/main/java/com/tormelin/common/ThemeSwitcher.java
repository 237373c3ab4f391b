package com.tormelin.common;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The reader's day/night switcher: it keeps the frame a switch's transition is laid over and the
 * listener told of a switch. The reader creates it at start; no caller asks it to switch yet (the
 * reader's own applyTheme does the switching). Create and use it on the main thread.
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
