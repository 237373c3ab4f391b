package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** A small dialog-like screen: its subclass sets the layout, then fills the views. */
public abstract class MagazineBaseActivity extends Activity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setLayout();
		initView();
	}

	/** Sets the content view (or none when only a dialog is shown). */
	protected abstract void setLayout();

	protected abstract void initView();
}
