package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The app's screen base over the frame's {@link com.tormelin.frame.activity.BaseActivity}: its
 * kind, the skin hook and the shared back button listener.
 */
public class BaseActivity extends com.tormelin.frame.activity.BaseActivity {

	/** Set while a reader screen was opened from a web page. */
	public static boolean isFromBrowser = false;

	/** The track point of the last tap that opened another screen. */
	private static long tempTrackPath;

	protected Context mContext;
	/** Set by a screen that takes over the caller's properties (e.g. the reader's orientation). */
	protected boolean keepProperties = false;

	private long createTime;
	private boolean paused;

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

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		mContext = this;
		createTime = SystemClock.elapsedRealtime();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			onResumeFromPause();
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	/** Called by onResume when the screen comes back after a pause. */
	protected void onResumeFromPause() {
	}

	public Activity getActivity() {
		return this;
	}

	public View find(int id) {
		return findViewById(id);
	}

	/** Finishes through the base, past a subclass's own finish(). */
	protected void finishBySuper() {
		super.finish();
	}

	/** Whether the screen reads its resources through the dynamic (skin) resources. */
	protected boolean useDynamicResource() {
		return true;
	}

	/** Reports the time from creation to now under the given track point. */
	protected void reportTimingOnCreate(long trackPoint) {
		Analytics.onEvent(this, String.valueOf(trackPoint),
				String.valueOf(SystemClock.elapsedRealtime() - createTime));
	}

	protected void saveTempTrackPath(long trackPoint) {
		tempTrackPath = trackPoint;
	}

	/** True when the screen is a tab of the main screen. */
	public boolean isInChangduActivityGroup() {
		return getParent() instanceof AbstractActivityGroup;
	}

	/** A request this screen made failed: tells the user why. */
	public void handleProtocolError(int requestCode, String message, int resultCode) {
		if (message != null && message.length() > 0) {
			com.tormelin.common.ToastUtils.postShortToast(message);
		} else {
			showErrorMessage(resultCode);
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
