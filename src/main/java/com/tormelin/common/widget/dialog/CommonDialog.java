package com.tormelin.common.widget.dialog;

import android.content.Context;

/**
 * The names the reader and the purchase hint use for the app's {@link AlertDialog} and its
 * builder.
 */
public final class CommonDialog {

	private CommonDialog() {
	}

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}

	public static class DialogBuilder extends Builder {
		public DialogBuilder(Context context) {
			super(context);
		}
	}
}
