// Stand-in for the Mintegral SDK logger (obfuscated foundation.tools.x_2): writes to android.util.Log.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class x_2 {
	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void g(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void e(String tag, String message, Throwable error) {
		Log.e(tag, String.valueOf(message), error);
	}
}
