package com.tormelin.startup;

import android.content.Context;
import android.content.Intent;

import com.tormelin.sdkpush.MQService;
import com.tormelin.share.ShareHelper;
import com.tormelin.util.AppHelper;

/**
 * What may start only after the user has agreed to the privacy terms: sharing and sign-in, and
 * the background worker, the message channel.
 */
public class StartupInitializer {

	public static void init(Context context) {
		ShareHelper.init(context);
		AppHelper.startBackgroundWorker();
		// the message channel (customer-service chat) runs while the app lives
		context.startService(new Intent(context, MQService.class));
	}
}
