package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands the messages of scrolling the text to the viewer's handleViewerMessage (SearchHandler and
 * RefreshHandler hand theirs on the same way). The viewer is held weakly, so a pending message
 * does not keep a closed viewer.
 */
public class ScrollHandler extends Handler {

	private final WeakReference<ViewerActivity> activityRef;

	public ScrollHandler(ViewerActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<ViewerActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ViewerActivity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			activity.handleViewerMessage(msg.what, msg.obj, msg.getData());
		}
	}
}
