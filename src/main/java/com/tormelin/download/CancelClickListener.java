/*
 * Finishes the held activity on click, so the dialog closes without starting anything.
 */
package com.tormelin.download;

import android.app.Activity;
import android.view.View;

/** Closes the download dialog without downloading. */
class CancelClickListener implements View.OnClickListener {
	private final Activity activity;

	CancelClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
