package com.tormelin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The app's screen base over the frame's {@link com.tormelin.frame.activity.BaseActivity}: its
 * kind, the skin hook and the shared back button listener.
 */
public class BaseActivity extends com.tormelin.frame.activity.BaseActivity {

	/** Set while a reader screen was opened from a web page. */
	public static boolean isFromBrowser = false;

	/** Closes the given screen; the listener of the title bars' back buttons. */
	public static class BackClickListener implements View.OnClickListener {
		private final Activity activity;

		public BackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** What kind of screen this is; the stack is searched by it. */
	public ViewKind getActivityType() {
		return ViewKind.other;
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onSkinChanged(true);
	}

	/**
	 * Applies the current skin to the screen's views; called once after creation with
	 * {@code firstTime} true and again whenever the skin changes.
	 */
	public void onSkinChanged(boolean firstTime) {
	}
}
