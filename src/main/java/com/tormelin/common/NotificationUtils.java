package com.tormelin.common;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.tormelin.ApplicationInit;

/** Whether the app may post notifications, and the system screen where the user allows it. */
public class NotificationUtils {

	public static boolean isNotificationEnabled() {
		return NotificationManagerCompat.from(ApplicationInit.context).areNotificationsEnabled();
	}

	public static void openNotificationSettings() {
		Context context = ApplicationInit.context;
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
