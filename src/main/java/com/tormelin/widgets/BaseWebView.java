package com.tormelin.widgets;

import android.content.Context;

import com.tormelin.widgets.webview.BaseCompatWebView;

/** The comic web reader's name for the app's web view, {@link BaseCompatWebView}. */
public class BaseWebView extends BaseCompatWebView {

	public BaseWebView(Context context) {
		super(context);
	}
}
