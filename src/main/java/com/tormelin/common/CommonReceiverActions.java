/*
 * Builds a broadcast action name from the app's package name plus a fixed suffix, and holds an
 * AAID action key.
 */
package com.tormelin.common;

import android.content.Context;

public class CommonReceiverActions {

	public static String getCommonReceiverAction(Context context) {
		return context.getPackageName() + "_common_receiver_action";
	}
	
	public static class AaidAction{
		public static String ACTION_GET_AAID = "get_aaid";
	}
}
