package com.tormelin.common;

import android.content.DialogInterface;

import com.tormelin.zone.PushMessageManager;
import com.tormelin.zone.ndaction.NdActionHandler;

/** Confirm on a pushed message: its link is opened, the message is done and the screen closes. */
class PushPositiveClickListener implements DialogInterface.OnClickListener {
	private final ZineDialogActivity activity;

	PushPositiveClickListener(ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!PushMessageManager.pushItems.isEmpty()) {
			PushMessageManager.PushItem item = PushMessageManager.pushItems.remove(0);
			if (item.getUrl() != null && item.getUrl().length() > 0) {
				NdActionHandler.from(activity).handle(item.getUrl());
			}
		}
		activity.finish();
	}
}
