package com.tormelin.bugs;

import android.app.Activity;

/**
 * The reader's name for {@link KeyboardHeightObserver}: the soft keyboard coming up triggers the
 * callback, going down releases it.
 */
public class BugWatcher extends KeyboardHeightObserver {

	public BugWatcher(Activity activity) {
		super(activity);
	}

	public void setCallback(final Callback callback) {
		setCallback(callback == null ? null : new KeyboardCallback() {
			@Override
			public void onKeyboardShown() {
				callback.onTriggered();
			}

			@Override
			public void onKeyboardHidden() {
				callback.onReleased();
			}
		});
	}

	public interface Callback {
		void onTriggered();

		void onReleased();
	}
}
