package com.tormelin.common.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "loading..." dialog of a screen: a message with a spinner or a progress bar.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Activity activity) {
		super(activity);
		setIndeterminate(true);
	}

	public void setLoadingText(CharSequence text) {
		setMessage(text);
	}

	/** Shows the spinner (true) or only the text. */
	public void setShowProgress(boolean show) {
		setProgressStyle(show ? STYLE_SPINNER : STYLE_HORIZONTAL);
	}
}
