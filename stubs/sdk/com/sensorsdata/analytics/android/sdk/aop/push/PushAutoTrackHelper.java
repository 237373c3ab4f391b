// Stand-in for the Sensors Analytics push auto-track helper: tracks nothing, keeps nothing.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
	public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
	}
}
