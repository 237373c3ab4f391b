/*
 * Fetches one push message in the background and posts it as a notification on completion. The id
 * of the last message shown is read from the "setting" preferences and passed to the server. After
 * a message with resultState 10000 is posted, its id and time interval are written back, so the
 * next run asks relative to it. Nothing is shown or stored for a null or failed response.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NotificationUtil;

public class PushMessageTask extends AsyncTask<String, Void, ProtocolData.PushMessageResponse> {
    /**
     * Used on both the background thread and the main thread for preferences and system services.
     */
    private Context mContext;

    public PushMessageTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ProtocolData.PushMessageResponse doInBackground(String... params) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // -1 is sent when no message has been shown yet.
        int lastPushMessageId = sharedPreferences.getInt("PushMessageId", -1);
        return NdDataHelper.getPushData(lastPushMessageId);
    }

    @Override
    protected void onPostExecute(ProtocolData.PushMessageResponse pushMessage) {
        super.onPostExecute(pushMessage);
        // Only resultState 10000 counts as a message to show.
        if (pushMessage != null && pushMessage.resultState == 10000) {
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = NotificationUtil.createNotificationBuilder(mContext);
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentTitle(pushMessage.title);

            builder.setShowWhen(true).setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            // FLAG_AUTO_CANCEL removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            Intent notificationIntent = null;

            // A URL is opened by the main screen when the notification is tapped.
            // Otherwise the notification relaunches the "com.tormelin.home.Changdu" launcher
            // activity in a new task.
            if (!TextUtils.isEmpty(pushMessage.url)) {
                notificationIntent = new Intent(mContext, Changdu.class);
                notificationIntent.putExtra(Changdu.KEY_INTENT_URL, pushMessage.url);
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                notificationIntent = new Intent(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setComponent(new ComponentName(mContext.getPackageName(), "com.tormelin.home.Changdu"));
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            // The message id is the request code, so each message keeps its own PendingIntent with
            // its own URL extra instead of overwriting another's.
            PendingIntent contentIntent = notificationIntent == null ? null
                    : PendingIntent.getActivity(mContext, pushMessage.iD, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            String title = null;
            if (!TextUtils.isEmpty(pushMessage.title)) {
                title = pushMessage.title;
            } else {
                // Falls back to the app name when the message has no title.
                title = ApplicationInit.appContext.getString(R.string.app_name);
            }

            String content = pushMessage.content;
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setContentIntent(contentIntent);

            // Built again now that the title, text and tap intent are set, and the auto-cancel
            // flag is set again on the new object.
            notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The id is offset by REPEAT_NOTIFICATION_ID, e.g. message 5 gives 1241.
            mNotificationManager.notify(pushMessage.iD + RepeatNotificationScheduler.REPEAT_NOTIFICATION_ID, notification);

            SharedPreferences sharedPreferences = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("PushMessageId", pushMessage.iD);
            editor.putInt("PushTimeInterval", pushMessage.timeInterval);
            // commit writes synchronously, so the stored id is in place before this method
            // returns.
            editor.commit();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
