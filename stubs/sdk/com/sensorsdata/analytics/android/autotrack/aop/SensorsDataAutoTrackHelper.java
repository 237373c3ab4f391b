// Stand-in for the Sensors Analytics auto-track helper (autotrack.aop package): tracks nothing, keeps nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public class SensorsDataAutoTrackHelper {
	public static void trackViewOnClick(View view) {
	}
}
