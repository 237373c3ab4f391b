package com.tormelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button question: title (none for 0 / null), message, button 1 (cancel side) and button 2
 * (confirm side). Each button closes the dialog and tells the listener.
 */
public class ConfirmDialog extends AlertDialog {
	private ButtonListener listener;

	public ConfirmDialog(Context context, int titleResId, int messageResId, int button1ResId, int button2ResId) {
		this(context, text(context, titleResId), text(context, messageResId), text(context, button1ResId),
				text(context, button2ResId));
	}

	public ConfirmDialog(Context context, String title, String message, String button1, String button2) {
		super(context);
		if (title != null && title.length() > 0) {
			setTitle(title);
		}
		setMessage(message);
		setButton(BUTTON_NEGATIVE, button1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.doButton1();
				}
			}
		});
		setButton(BUTTON_POSITIVE, button2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.doButton2();
				}
			}
		});
	}

	private static String text(Context context, int resId) {
		return resId == 0 ? null : context.getString(resId);
	}

	public void setButtonListener(ButtonListener listener) {
		this.listener = listener;
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}

	/** Button 1 is the cancel side, button 2 the confirm side. */
	public interface ButtonListener {
		void doButton1();

		void doButton2();
	}

	public interface ConfirmListener extends ButtonListener {
	}
}
