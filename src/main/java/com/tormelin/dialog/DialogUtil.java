package com.tormelin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.zone.sessionmanage.SessionManager;

/**
 * Confirmation dialogs by id: {@link #DIALOG_LOGOUT} asks before signing out.
 */
public class DialogUtil {
	public static final int DIALOG_LOGOUT = 1000;

	/**
	 * A dialog with the message and OK / Cancel. OK runs {@code onConfirm}; for the sign-out
	 * dialog without one, OK signs the user out.
	 */
	public static Dialog createDialog(Context context, int id, String message, final DialogInterface.OnClickListener onConfirm) {
		DialogInterface.OnClickListener confirm = onConfirm;
		if (confirm == null && id == DIALOG_LOGOUT) {
			confirm = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SessionManager.logout();
				}
			};
		}
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, confirm)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
