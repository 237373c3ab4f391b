package com.tormelin.frame;

import android.content.Context;
import android.content.Intent;

/** Starts the app again from its launcher screen in a new task, closing the screens open now. */
public class AppRestarter {

	private AppRestarter() {
	}

	public static void restart() {
		Context context = AppContextHolder.appContext;
		if (context == null) {
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
