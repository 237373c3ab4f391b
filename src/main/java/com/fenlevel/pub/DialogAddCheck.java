package com.fenlevel.pub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * A question dialog with a check box (e.g. "also delete the file"); the confirmation carries the
 * box's state.
 */
public class DialogAddCheck {
	public interface ICallback {
		void onSureClick(boolean checked);
	}

	public static void QMsgDlg(Context context, String message, boolean checked, String checkText, final ICallback callback) {
		final CheckBox box = new CheckBox(context);
		box.setText(checkText);
		box.setChecked(checked);
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setView(box)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onSureClick(box.isChecked());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A message with a title; the callback runs when it is confirmed. */
	public static void IMsgDlg(Context context, String title, String message, final IQMsgDlgCallback callback) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onSureClick();
						}
					}
				}).show();
	}
}
