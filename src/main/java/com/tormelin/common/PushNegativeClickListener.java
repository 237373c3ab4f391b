package com.tormelin.common;

import android.content.DialogInterface;

import com.tormelin.zone.PushMessageManager;

/** Cancel (or "not now") on a pushed message: the message is done and the screen closes. */
class PushNegativeClickListener implements DialogInterface.OnClickListener {
	private final ZineDialogActivity activity;

	PushNegativeClickListener(ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!PushMessageManager.pushItems.isEmpty()) {
			PushMessageManager.pushItems.remove(0);
		}
		activity.finish();
	}
}
