package com.tormelin.startup;

import android.content.Context;

import com.tormelin.share.ShareHelper;
import com.tormelin.util.AppHelper;

/**
 * What may start only after the user has agreed to the privacy terms: sharing and sign-in, and
 * the background worker.
 */
public class StartupInitializer {

	public static void init(Context context) {
		ShareHelper.init(context);
		AppHelper.startBackgroundWorker();
	}
}
