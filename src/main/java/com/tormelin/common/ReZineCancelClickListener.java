package com.tormelin.common;

import android.view.View;

/** Cancel on the new-version dialog: the screen closes. */
class ReZineCancelClickListener implements View.OnClickListener {
	private final ReZineDialogActivity activity;

	ReZineCancelClickListener(ReZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
