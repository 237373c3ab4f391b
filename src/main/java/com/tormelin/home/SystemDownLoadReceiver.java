/*
 * Handles DownloadManager broadcasts off the receiving thread: onReceive reports the broadcast to
 * PushAutoTrackHelper and queues handleDownloadIntent on BackgroundTasks.executor. For a completed
 * download, the download is looked up by id, and the intent from InstallIntentUtil is started only
 * when the status is STATUS_SUCCESSFUL and DownloadManager returns a file Uri. A notification
 * click opens the system download list, and every other action is ignored.
 */
package com.tormelin.home;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.tutil.InstallIntentUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class SystemDownLoadReceiver extends BroadcastReceiver {

    /**
     * Returns the COLUMN_STATUS of the first row for downloadId, or -1 when the cursor is null or
     * has no rows. The finally block also closes the cursor on the early return.
     */
    private int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    private void handleDownloadIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra yields the -1 default, which ends handling.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (downId == -1L) {
                return;
            }

            DownloadManager downManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // The -1 returned for an unknown id never equals STATUS_SUCCESSFUL, so such a download
            // stops here.
            int status = queryDownloadStatus(downManager, downId);
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }

            Uri uri = downManager.getUriForDownloadedFile(downId);
            if (uri == null) {
                return;
            }

            Intent installIntent = InstallIntentUtil.buildInstallIntent(context, uri);
            context.startActivity(installIntent);
        } else if (TextUtils.equals(action, DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            // A BroadcastReceiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
            // required for startActivity to succeed.
            Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        // Handling is handed to the background pool instead of running inline. The context and
        // intent are captured as final for the Runnable.
        BackgroundTasks.executor.execute(new Runnable() {
            @Override
            public void run() {

                handleDownloadIntent(context, intent);
            }
        });
    }

}
