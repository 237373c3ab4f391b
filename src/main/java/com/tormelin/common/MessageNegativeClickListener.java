package com.tormelin.common;

import android.content.DialogInterface;

/** Cancel on a plain message: the screen closes. */
class MessageNegativeClickListener implements DialogInterface.OnClickListener {
	private final ZineDialogActivity activity;

	MessageNegativeClickListener(ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
