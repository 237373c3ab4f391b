// Stand-in for the Sensors Analytics WebView hook: every caller makes the real WebView call right before it, so this tracks nothing and loads nothing again.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {
	public static void loadUrl(View view, String url) {
	}

	public static void loadDataWithBaseURL(View view, String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
	}
}
