/*
 * Sets or clears one inexact repeating alarm that broadcasts REPEAT_NOTIFICATION_ACTION to this
 * package every three days, first firing three days after scheduling. Cancelling also removes
 * notification REPEAT_NOTIFICATION_ID. Both methods use request code 0, so they address the same
 * alarm.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

/**
 * 重复通知调度器
 */
public class RepeatNotificationScheduler {

    // 重复通知专用广播Action
    public static final String REPEAT_NOTIFICATION_ACTION = "com.tormelin.RepeatNotificationReceiver.RepeatNotification";

    // 通知发送间隔：3天
    public static final long REPEAT_INTERVAL_MS = 3 * 24 * 3600 * 1000;

    // 重复通知ID
    public static final int REPEAT_NOTIFICATION_ID = 1236;

    // Intent标记
    public static final String EXTRA_FLAG = "notification_flag";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    /**
     * 取消重复通知
     */
    public static void cancelRepeatNotification() {

        // 创建Intent指向重复通知广播
        Intent repeatIntent = new Intent(REPEAT_NOTIFICATION_ACTION).setPackage(ApplicationInit.appContext.getPackageName());
        // The flag extra does not affect PendingIntent matching, so this still cancels the alarm
        // scheduled with FLAG_ON.
        repeatIntent.putExtra(EXTRA_FLAG, FLAG_OFF);

        // 取消已设置的闹钟
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, repeatIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // 取消已显示的通知
        NotificationManager notificationManager = (NotificationManager)
                ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(REPEAT_NOTIFICATION_ID);
    }

    /**
     * 调度重复通知
     * 创建3天后触发的闹钟，每3天重复
     */
    public static void scheduleRepeatNotification() {
        // 创建Intent指向重复通知广播
        Intent repeatIntent = new Intent(REPEAT_NOTIFICATION_ACTION).setPackage(ApplicationInit.appContext.getPackageName());
        repeatIntent.putExtra(EXTRA_FLAG, FLAG_ON);

        // 每3天重复通知
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);

        try {

            // The product 3 × 24 × 3600 × 1000 = 259,200,000 is computed in int and fits. Each
            // call moves the first trigger a further three days out, because setRepeating replaces
            // an alarm set for the same PendingIntent.
            final long triggerAtMillis = System.currentTimeMillis() + REPEAT_INTERVAL_MS;
            //setRepeating设置的闹钟是不精准的
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, REPEAT_INTERVAL_MS, pendingIntent);
        } catch (SecurityException e) {
            // A SecurityException from AlarmManager is only printed, and scheduling is skipped.
            e.printStackTrace();
        }
    }
}
