package com.fenlevel.pub;

/**
 * Told when the user confirms a question dialog.
 */
public interface IQMsgDlgCallback {
	void onSureClick();
}
