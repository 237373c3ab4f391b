/*
 * On the main thread, takes the paged adapter that CHMIndexLoadThread stored on the contents
 * screen, shows it, jumps to its page and signals the load finished.
 */
package com.tormelin.bookread.chm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the paged contents rows on the CHM contents screen once they are loaded.
 */
class CHMIndexHandler extends Handler {
	static final int MSG_LOADED = 1;

	private final WeakReference<CHMIndex2Activity> activityRef;

	CHMIndexHandler(CHMIndex2Activity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<CHMIndex2Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		CHMIndex2Activity activity = activityRef.get();
		// Drops other messages and the case where the screen was collected, is finishing or has no
		// adapter yet.
		if (msg.what != MSG_LOADED || activity == null || activity.isFinishing() || activity.adapter == null) {
			return;
		}
		activity.setListAdapter(activity.adapter);
		activity.goToPage(activity.adapter.getPage());
		activity.onContentLoaded();
	}
}
