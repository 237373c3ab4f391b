// Stand-in for the Sensors Analytics WebView hook: hands each call on to the real WebView, tracks nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;
import android.webkit.WebView;

public class JSHookAop {
	public static void loadUrl(View view, String url) {
		if (view instanceof WebView) {
			((WebView) view).loadUrl(url);
		}
	}

	public static void loadDataWithBaseURL(View view, String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		if (view instanceof WebView) {
			((WebView) view).loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}
}
