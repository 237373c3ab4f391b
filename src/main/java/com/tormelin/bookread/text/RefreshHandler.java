package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delayed refresh messages of the viewer (message 15: arg1 a flag, arg2 a value). They reach the
 * viewer's handleViewerMessage with arg1 and arg2 in the data under "arg1" and "arg2".
 */
public class RefreshHandler extends Handler {

	private final WeakReference<ViewerActivity> activityRef;

	public RefreshHandler(ViewerActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<ViewerActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ViewerActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Bundle data = msg.getData();
		data.putInt("arg1", msg.arg1);
		data.putInt("arg2", msg.arg2);
		activity.handleViewerMessage(msg.what, msg.obj, data);
	}
}
