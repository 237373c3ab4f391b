package com.fenlevel.pub;

/**
 * Told the text the user confirmed in an input dialog.
 */
public interface IInputDlgCallback {
	void onSureClick(String input);
}
