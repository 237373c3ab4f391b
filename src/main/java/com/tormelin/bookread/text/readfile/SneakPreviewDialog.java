/*
 * A MessageDialog titled with the sneak_preview string, showing the given message as HTML or as
 * plain text, as isHTMLText says.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

import com.tormelin.R;
import com.tormelin.frame.dialog.MessageDialog;
import com.tormelin.util.ResourceUtil;

/**
 * 阅读提示对话框
 * 
 */
public class SneakPreviewDialog extends MessageDialog {

	/**
	 * show an information dialog with given message
	 * 
	 */
	public SneakPreviewDialog(Context context, boolean isHTMLText, String message) {
		super(context, ResourceUtil.getString(R.string.sneak_preview), message, isHTMLText);
	}
}
