/*
 * Runs on the main looper and holds the scheme screen only weakly. A pending MSG_APPLIED therefore
 * neither keeps a closed screen alive nor finishes it twice, because a collected or finishing
 * activity is skipped.
 */
package com.tormelin.setting.color;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Ends the scheme screen with RESULT_OK once a scheme has been applied. */
public class SchemeHandler extends Handler {

	public static final int MSG_APPLIED = 1;

	private final WeakReference<ColorSchemeDownloadActivity> activityRef;

	public SchemeHandler(ColorSchemeDownloadActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<ColorSchemeDownloadActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ColorSchemeDownloadActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Other message codes are ignored.
		if (msg.what == MSG_APPLIED) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
