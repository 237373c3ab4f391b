/*
 * Builds and shows the old version's standard dialogs: a busy dialog, yes/no questions, a text
 * input and plain messages, each with fixed titles and button captions. Each method creates an
 * AlertDialog or ProgressDialog on the given context and shows it at once. The context must
 * therefore be able to show a window. Results come back through IQMsgDlgCallback or
 * IInputDlgCallback when a button is pressed, and every callback may be null.
 */
package com.fenlevel.pub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Random;

/**
 * The old version's dialogs: busy, question, input, and information/warning/error messages.
 */
public class Android {

	/** A busy dialog with the message. */
	public static ProgressDialog runningDlg(Context context, String message) {
		// Wraps the single message in a one-element array, so the random pick below always chooses
		// it.
		return runningDlg(context, new String[]{message});
	}

	/** A busy dialog showing one of the hints, picked at random. */
	public static ProgressDialog runningDlg(Context context, String[] hints) {
		ProgressDialog dialog = new ProgressDialog(context);
		// A null or empty array gives an empty message instead of an exception. With three hints,
		// nextInt(3) yields 0, 1 or 2.
		dialog.setMessage(hints == null || hints.length == 0 ? "" : hints[new Random().nextInt(hints.length)]);
		// Back can dismiss it. The caller keeps the returned dialog so it can dismiss it when the
		// work ends.
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Only the confirm button reports back. The cancel button just closes the dialog without
	 * calling anything.
	 */
	public static void QMsgDlg(Context context, String message, final IQMsgDlgCallback callback) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onSureClick();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A question with a title; each button runs its callback (either may be null). */
	public static void QMsgDlg(Context context, String title, String message, final IQMsgDlgCallback sure, final IQMsgDlgCallback cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sure != null) {
							sure.onSureClick();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancel != null) {
							// The cancel button also calls onSureClick, because both buttons share
							// the one callback interface.
							cancel.onSureClick();
						}
					}
				}).show();
	}

	public static void InputDlg(Context context, String title, IInputDlgCallback callback) {
		InputDlg(context, title, "", callback);
	}

	public static void InputDlg(Context context, String title, String text, final IInputDlgCallback callback) {
		// Final so the confirm listener can read the typed text when it runs. The starting text is
		// pre-filled, and the overload without text passes an empty string.
		final EditText input = new EditText(context);
		input.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onSureClick(input.getText().toString());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void IMsgDlg(Context context, String message) {
		msg(context, "提示", message);
	}

	public static void WMsgDlg(Context context, String message) {
		msg(context, "警告", message);
	}

	public static void EMsgDlg(Context context, String message) {
		msg(context, "错误", message);
	}

	/**
	 * Shared by the three message dialogs, which differ only in title. The single button closes
	 * the dialog with no callback.
	 */
	private static void msg(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}
}
