package com.tormelin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Opens a book's read link (an ndaction or web link) from a read button.
 */
class ReadClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String readUrl;

	ReadClickListener(Activity activity, String readUrl) {
		this.activity = activity;
		this.readUrl = readUrl;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(readUrl)) {
			NdActionHandler.from(activity).handle(readUrl);
		}
	}
}
