package com.tormelin.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Message 1000 (sent a moment after the dialog shows): puts the focus on its confirm button. */
class DownloadHandler extends Handler {
	private final WeakReference<DownloadDialogActivity> activityRef;

	DownloadHandler(DownloadDialogActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<DownloadDialogActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadDialogActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing() || msg.what != 1000) {
			return;
		}
		if (activity.confirmButton != null) {
			activity.confirmButton.requestFocus();
		}
	}
}
