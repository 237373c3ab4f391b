/*
 * Turns the scheduler's alarm into a single notification. It checks the broadcast's flag, builds
 * an intent that opens the main screen the way a launcher tap would, and posts the notification
 * under the scheduler's fixed id.
 */
package com.tormelin.home;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.tormelin.R;
import com.tormelin.util.NotificationUtil;

/**
 * Takes the alarm of {@link RepeatNotificationScheduler} (every three days the app was not
 * opened) and reminds the user with a notification that opens the main screen.
 */
public class RepeatNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra reads as FLAG_OFF, so only an alarm set with FLAG_ON shows
		// anything.
		if (intent.getIntExtra(RepeatNotificationScheduler.EXTRA_FLAG, RepeatNotificationScheduler.FLAG_OFF)
				!= RepeatNotificationScheduler.FLAG_ON) {
			return;
		}
		Intent open = new Intent(Intent.ACTION_MAIN);
		open.addCategory(Intent.CATEGORY_LAUNCHER);
		// ACTION_MAIN with the launcher category plus RESET_TASK_IF_NEEDED brings an existing task
		// to the front, as a launcher tap does.
		open.setComponent(new ComponentName(context.getPackageName(), Changdu.class.getName()));
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		NotificationCompat.Builder builder = NotificationUtil.createNotificationBuilder(context);
		// Auto-cancel takes the notification away once it is tapped.
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.repeat_notification_text))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, RepeatNotificationScheduler.REPEAT_NOTIFICATION_ID, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id serves as the PendingIntent's request code, so a later alarm replaces this
		// notification instead of adding a second one.
		manager.notify(RepeatNotificationScheduler.REPEAT_NOTIFICATION_ID, builder.build());
	}
}
