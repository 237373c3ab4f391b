package com.tormelin.changdulib.util;

import android.view.ViewGroup;
import android.webkit.WebView;

/** Frees a web view: detached from its parent, stopped and destroyed. */
public class WebViewHelper {

	public static void release(WebView webView) {
		if (webView == null) {
			return;
		}
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}
}
