// Stand-in for the Sensors Analytics auto-track helper (sdk package): tracks nothing, keeps nothing.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public class SensorsDataAutoTrackHelper {
	public static void trackViewOnClick(View view) {
	}

	/** Hook called right after the real WebView.loadUrl; the page is already loading, so nothing is done here. */
	public static void loadUrl2(View webView, String url) {
	}
}
