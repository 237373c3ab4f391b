package com.tormelin.common;

import android.content.DialogInterface;

/** Confirm on a plain message: it was read, the screen closes. */
class MessagePositiveClickListener implements DialogInterface.OnClickListener {
	private final ZineDialogActivity activity;

	MessagePositiveClickListener(ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
