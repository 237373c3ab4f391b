/*
 * Creates notification builders and greys text in custom notification views.
 */
package com.tormelin.util;

import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {
	public static NotificationCompat.Builder createNotificationBuilder(Context context) {
		// The app's package name serves as the notification channel id.
		return new NotificationCompat.Builder(context, context.getPackageName());
	}
	
	public static void applyDefaultGrayText(RemoteViews remoteViews, int viewId) {
		applyGrayText(remoteViews, viewId, false);
	}

	public static void applyGrayText(RemoteViews remoteViews, int viewId, boolean condition) {
		// Two specific device models always get the grey text, whatever condition says. On other
		// devices only a true condition sets it.
		if ("GT-I9500".equalsIgnoreCase(android.os.Build.MODEL) || "WAS-AL00".equalsIgnoreCase(android.os.Build.MODEL)) {
			remoteViews.setTextColor(viewId, 0xFF888888);
		}
			
		if (condition) {
			remoteViews.setTextColor(viewId, 0xFF888888);
		}
	}
}
