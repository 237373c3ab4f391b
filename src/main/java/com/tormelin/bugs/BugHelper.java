package com.tormelin.bugs;

import android.app.Activity;

/**
 * Tells a chat-like screen when the soft keyboard comes up (the input has the focus) and goes
 * down, from the window height ({@link KeyboardHeightObserver}).
 */
public class BugHelper extends KeyboardHeightObserver {

	public BugHelper(Activity activity) {
		super(activity);
	}

	public void attach(final Listener listener) {
		setCallback(listener == null ? null : new KeyboardCallback() {
			@Override
			public void onKeyboardShown() {
				listener.onInputFocus();
			}

			@Override
			public void onKeyboardHidden() {
				listener.onKeyboardHidden();
			}
		});
	}

	public void release() {
		setCallback(null);
		if (contentView != null) {
			unregister();
		}
	}

	public interface Listener {
		void onInputFocus();

		void onKeyboardHidden();
	}
}
