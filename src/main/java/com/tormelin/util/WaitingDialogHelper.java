/*
 * Shows a screen's waiting dialog, a spinner over an optional message line, and can keep it up
 * while a background task runs. The dialog is built on the first show and reused until release
 * drops it. showTask sets busy, runs the task on BackgroundTasks.executor, and posts dismiss back
 * to the UI thread when the task ends.
 */
package com.tormelin.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.libutil.BackgroundTasks;

/**
 * The waiting dialog of a screen: a spinner with an optional message.
 */
public class WaitingDialogHelper {
	private final Activity activity;
	private Dialog dialog;
	private TextView messageView;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = false;
	/**
	 * Volatile because the executor thread clears it while the UI thread reads it through isBusy.
	 */
	private volatile boolean busy;

	public WaitingDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public WaitingDialogHelper setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public WaitingDialogHelper setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		return this;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/** True while a task started by showTask runs. */
	public boolean isBusy() {
		return busy;
	}

	public void show(int type) {
		showMessage(type, 0);
	}

	public void showMessage(int type, int messageResId) {
		// A finishing activity cannot show a dialog, so nothing is built or shown.
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(activity);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.addView(new ProgressBar(activity));
			messageView = new TextView(activity);
			messageView.setTextColor(Color.WHITE);
			layout.addView(messageView);
			dialog.setContentView(layout);
			if (dialog.getWindow() != null) {
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
		// 0 means no message, so the text is cleared and a message from an earlier show does not
		// remain.
		if (messageResId != 0) {
			messageView.setText(messageResId);
		} else {
			messageView.setText(null);
		}
		// Applied on every show, so setter calls take effect at the next show.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}

	/** Shows the dialog while the task runs in the background, then hides it. */
	public void showTask(final Runnable task) {
		show(0);
		busy = true;
		BackgroundTasks.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					busy = false;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		});
	}

	public void dismiss() {
		if (isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		dismiss();
		dialog = null;
	}
}
