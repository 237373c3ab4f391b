package com.tormelin.common;

import android.content.DialogInterface;

/** Back on a plain message: the screen closes. */
class MessageDialogCancelListener implements DialogInterface.OnCancelListener {
	private final ZineDialogActivity activity;

	MessageDialogCancelListener(ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
