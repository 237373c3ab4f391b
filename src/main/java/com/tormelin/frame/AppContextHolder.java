package com.tormelin.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context and the main-thread handler for the frame classes; set by the
 * Application in its onCreate.
 */
public class AppContextHolder {
	public static Context appContext;
	public static Context context;
	public static Handler MainThreadHandler = new Handler(Looper.getMainLooper());

	public static void init(Context ctx) {
		appContext = ctx;
		context = ctx;
	}
}
