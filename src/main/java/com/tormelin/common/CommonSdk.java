package com.tormelin.common;

import android.app.Application;

/**
 * What the request layer needs from the app: the API head, the product flags and the hooks of
 * {@link SdkCallback}. Filled by CommonInit at start.
 */
public class CommonSdk {
	public static String apiUrlHead;
	public static boolean isEreaderSpain;
	public static boolean isStories;
	public static boolean enableLog;

	private static Application application;
	private static SdkCallback callback;

	public static void init(Application app, SdkCallback sdkCallback) {
		application = app;
		callback = sdkCallback;
	}

	public static SdkCallback getCallback() {
		return callback;
	}
}
