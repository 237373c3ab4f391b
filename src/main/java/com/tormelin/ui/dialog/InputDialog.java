package com.tormelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog around a content view the caller fills (an input field, a check box), with button 1
 * (cancel side) and button 2 (confirm side); the listener gets the button's id.
 */
public class InputDialog extends AlertDialog {
	private InputListener listener;

	public InputDialog(Context context, int titleResId, View content, int button1ResId, int button2ResId) {
		super(context);
		if (titleResId != 0) {
			setTitle(titleResId);
		}
		setView(content);
		setButton(BUTTON_NEGATIVE, context.getString(button1ResId), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.doButton1(which);
				}
			}
		});
		setButton(BUTTON_POSITIVE, context.getString(button2ResId), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.doButton2(which);
				}
			}
		});
	}

	public void setInputListener(InputListener listener) {
		this.listener = listener;
	}

	public interface InputListener {
		void doButton1(int buttonId);

		void doButton2(int buttonId);
	}
}
