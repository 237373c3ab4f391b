/*
 * Schedules a one-shot reminder that opens EyestrainActivity after the reading interval chosen in
 * ReadSettings. The reminder fires only while a reading screen is on top. scheduleReminder spawns
 * a thread that either cancels or creates a single static Timer under the class lock. When the
 * timer fires it checks reminderPending and the top activity, posts message 0 to a static Handler
 * that launches the activity, then cancels itself. A later scheduleReminder call is needed to arm
 * the next reminder. The eye-care and suspended flags are plain static state exposed through
 * getters and setters.
 */
package com.tormelin.bookread;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.ViewKind;
import com.tormelin.changdulib.ConfigManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.setting.ReadSettings;

import java.util.Timer;
import java.util.TimerTask;

public class EyestrainReminder {

    /**
     * Sentinel meaning no reminder; scheduleReminder cancels any pending timer instead of
     * scheduling when the interval equals it.
     */
    public final static long NO_TIMEOUT = -1;
    /**
     * Indexed by the eyestrain remind setting. For example, index 2 gives 1800000 ms, which is 30
     * minutes.
     */
    public final static long[] REMINDER_INTERVALS = new long[]{NO_TIMEOUT,//不提醒
            900000L,  //每15分钟提醒一次
            1800000L, //每30分钟提醒一次
            2700000L, //每45分钟提醒一次
            3600000L  //每60分钟提醒一次
    };//间隔的毫秒数

    static {
        // Runs once at class load. Only the array reference is final, so its entries are
        // overwritten in place with short intervals, for example index 2 becomes 30000 ms.
        if( ConfigManager.getInstance().isDebug( ) )
        {
            REMINDER_INTERVALS[1] = 15000L; //每15秒提醒一次
            REMINDER_INTERVALS[2] = 30000L; //每30秒提醒一次
            REMINDER_INTERVALS[3] = 60000L; //每60秒提醒一次
            REMINDER_INTERVALS[4] = 90000L; //每90秒提醒一次
        }
    }

    public final static int EYESTRAIN_TIP_DELAY = 1300;
    protected static boolean suspended = false;
    /**
     * True while a timer is outstanding. The timer task checks it, so a reminder cleared by
     * cancelTimer before firing does not open the activity.
     */
    public static boolean reminderPending = false;
    private static Timer reminderTimer = null;
    private static boolean eyeCareOn = false;
    private static Handler reminderHandler = null;

    static {
        // Created with the no-argument constructor during static initialization, so it is tied to
        // the looper of the thread that first loads this class. Message 0 is the only one it acts
        // on.
        reminderHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        launchEyestrainActivity();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }

        };
    }

    /**
     * Only logs when no timer exists, so repeated calls are harmless. The timer task also calls it
     * after firing, so each Timer runs at most once.
     */
    public static void cancelTimer(){
        if (reminderTimer != null) {
            reminderPending = false;
            reminderTimer.cancel();
            reminderTimer = null;
        }
        Logger.info("-- clean timer --");
    }

    public static void scheduleReminder() {
        // Each call starts a new thread, which reads the setting and decides whether to cancel or
        // schedule.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final int index = ReadSettings.getInstance().getEyestrainRemindIndex();

                if (getIntervalMillis(index) == NO_TIMEOUT
                        || !isReadingActivity()) {
                    cancelTimer();
                    return;
                }

                // The lock makes the null check and creation atomic, so concurrent calls create at
                // most one timer. A call made while a timer is pending leaves the running
                // countdown unchanged rather than restarting it.
                synchronized (EyestrainReminder.class) {
                if (reminderTimer == null) {
                    reminderPending = true;
                    try {
                        reminderTimer = new Timer("eyestrain_timer_"
                                + System.currentTimeMillis());
                        reminderTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // The top activity is checked again at fire time because the user
                                // may have left the reader during the interval.
                                if (reminderPending && isReadingActivity()) {
                                    if(reminderHandler != null)
                                        reminderHandler.sendEmptyMessage(0);
                                }
                                cancelTimer();
                            }
                        }, getIntervalMillis(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }
            }
        }).start();

    }

    public static long getIntervalMillis(int index) {
        // Indexes past the end fall back to NO_TIMEOUT; for example, index 5 on this five-entry
        // table returns -1.
        if(index >= REMINDER_INTERVALS.length)
            return REMINDER_INTERVALS[0];

        return REMINDER_INTERVALS[index];
    }

    public static boolean getEyeCareOn() {
        return eyeCareOn;
    }

    public static boolean getSuspended() {
        return suspended;
    }

    public static boolean isReadingActivity() {
        // Returns false when no activity is on the stack or when its type is null.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        boolean isReading = false;
        if (activity != null) {
            ViewKind activityType = activity.getActivityType();
            if(activityType != null){
                switch (activityType) {
                    case text_view:
                    case text_chapter:
                    case ro_chapter:
                    case magazine:
                    case magazine_online:
                    case ndbtype1:
                    case ndbtype1_online:
                    case html_viewer:
                    case comic:
                    case cartoon_online:
                    case view_image:
                    case vip_image:
                    case vip_book_chapter:
                    case chm_index2:
                    case chm_viewer2:
                    case epub_info:
                    case umd_cartoon_browser:
                    case image_browser:
                    case pdf_viewer:
                    case pdf_info:
                        isReading = true;
                        break;
                    default:
                        isReading = false;
                        break;
                }
            }
        }

        return isReading;
    }

    public static void setEyeCareOn(boolean _isEyeCareOn) {
        eyeCareOn = _isEyeCareOn;
    }

    public static void setSuspended(boolean isSuspended) {
        EyestrainReminder.suspended = isSuspended;
    }

    public static void launchEyestrainActivity() {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            try {
                activity.startActivity(new Intent(activity,
                        EyestrainActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
