package com.tormelin.common.widget.dialog;

import android.content.Context;

/** The name the message dialogs use for the {@link AlertDialog} builder. */
public class DialogBuilder extends AlertDialog.Builder {

	public DialogBuilder(Context context) {
		super(context);
	}
}
