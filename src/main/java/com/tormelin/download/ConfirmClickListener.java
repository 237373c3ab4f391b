package com.tormelin.download;

import android.view.View;

import com.tormelin.zone.ndaction.NdActionHandler;

/** Starts the dialog's download (an app package is offered for install once in) and closes it. */
class ConfirmClickListener implements View.OnClickListener {
	private final DownloadDialogActivity activity;

	ConfirmClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.downloadData != null) {
			NdActionHandler.startDownload(activity, true, activity.downloadData);
		}
		activity.finish();
	}
}
