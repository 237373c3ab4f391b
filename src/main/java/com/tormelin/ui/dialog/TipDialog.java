package com.tormelin.ui.dialog;

import android.content.Context;

/** A {@link ConfirmDialog} as the comic reader names it: a tip with a cancel and a confirm button. */
public class TipDialog extends ConfirmDialog {

	public TipDialog(Context context, int titleResId, int messageResId, int button1ResId, int button2ResId) {
		super(context, titleResId, messageResId, button1ResId, button2ResId);
	}

	public void setDialogListener(DialogListener listener) {
		setButtonListener(listener);
	}

	/** Button 1 is the cancel side, button 2 the confirm side. */
	public interface DialogListener extends ButtonListener {
	}
}
