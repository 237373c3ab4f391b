/*
 * Manages two daily alarms, at 12:00 and 22:00 local time, that broadcast ACTION_PUSH_NOTIFICATION
 * to this package with EXTRA_PUSH_FLAG set to FLAG_ON. Scheduling first cancels both, then sets
 * each as a repeating RTC_WAKEUP alarm under request codes 0 and 1. Cancelling uses the same codes
 * and also removes notification PUSH_NOTIFICATION_ID.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

import java.util.Calendar;

/**
 * 推送通知调度器
 *
 */
public class PushNotificationScheduler {

    public static final int HOURS_IN_DAY = 24;

    // Intent标记
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    public static final int PUSH_NOTIFICATION_ID = 5555;
    public static final String EXTRA_PUSH_FLAG = "push_notification_flag";
    public static final String ACTION_PUSH_NOTIFICATION = "com.tormelin.PushAppNotificationReceiver.PushAppNotification";

    /**
     * 取消推送通知
     */
    public static void cancelPushNotifications() {
        // 创建PendingIntent指向Receiver
        Intent intent = new Intent(ACTION_PUSH_NOTIFICATION).setPackage(ApplicationInit.appContext.getPackageName());
        // Extras take no part in PendingIntent matching, so this FLAG_OFF intent still finds the
        // alarms set with FLAG_ON.
        intent.putExtra(EXTRA_PUSH_FLAG, FLAG_OFF);

        // 取消中午12点的闹钟
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling needs the same action, package and request code as the alarm being removed;
        // the 22:00 alarm below uses code 1.
        alarmManager.cancel(pendingIntent);

        // 取消晚上10点的闹钟
        pendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // 取消已显示的通知
        NotificationManager notificationManager = (NotificationManager)
                ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes a notification already shown under this id.
        notificationManager.cancel(PUSH_NOTIFICATION_ID);
    }

    /**
     * Next hourOfDay:00:00.000 local time: today, or tomorrow if that time has already passed,
     * e.g. tomorrow 12:00 when called at 15:00.
     */
    private static long hourOfDayMillis(int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        // Only the hour and the smaller fields are set; the date stays today's until the check
        // below.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Equal counts as past, so a call at exactly 12:00:00.000 schedules tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 调度推送通知
     */
    public static void schedulePushNotifications() {
        // Cancelling first keeps repeated calls from leaving stale alarms.
        cancelPushNotifications();

        // 创建Intent指向Receiver，标记为定时通知
        Intent schedulePushIntent = new Intent(ACTION_PUSH_NOTIFICATION).setPackage(ApplicationInit.appContext.getPackageName());
        schedulePushIntent.putExtra(EXTRA_PUSH_FLAG, FLAG_ON);

        // 设置中午12点的闹钟
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, schedulePushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its extras,
        // and setRepeating replaces any alarm already set for it.
        AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // The start time is never in the past; it then fires every 24 × INTERVAL_HOUR, which is
        // one day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, hourOfDayMillis(12), HOURS_IN_DAY * AlarmManager.INTERVAL_HOUR, pendingIntent);

        // 设置晚上10点(22)的闹钟
        pendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 1, schedulePushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, hourOfDayMillis(22), HOURS_IN_DAY * AlarmManager.INTERVAL_HOUR, pendingIntent);
    }
}
