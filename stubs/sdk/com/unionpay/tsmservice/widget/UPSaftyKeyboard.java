// Stand-in for the UnionPay TSM secure keyboard (not served): holds the listeners its message callback (KeyboardCallback, an SDK-internal file) reports to; no keyboard is ever shown.
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {
	public interface OnShowListener {
		void onShow();
	}

	public interface OnHideListener {
		void onHide();
	}

	public interface OnEditorChangeListener {
		void onEditorChanged(int status);
	}

	OnShowListener showListener;
	OnHideListener hideListener;
	OnEditorChangeListener editorChangeListener;
	int editorStatus;

	void resetAfterHide() {
		editorStatus = 0;
	}
}
