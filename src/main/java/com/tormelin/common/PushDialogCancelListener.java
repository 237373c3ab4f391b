package com.tormelin.common;

import android.content.DialogInterface;

import com.tormelin.zone.PushMessageManager;

/** Back on a pushed message: as cancel, the message is done and the screen closes. */
class PushDialogCancelListener implements DialogInterface.OnCancelListener {
	private final ZineDialogActivity activity;

	PushDialogCancelListener(ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (!PushMessageManager.pushItems.isEmpty()) {
			PushMessageManager.pushItems.remove(0);
		}
		activity.finish();
	}
}
