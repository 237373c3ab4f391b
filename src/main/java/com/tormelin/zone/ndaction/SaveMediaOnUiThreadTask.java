/*
 * Carries the results of DownloadMediaTask onto the UI thread. If the activity is still usable, it
 * asks the action for storage permission and passes a SaveAfterPermissionTask to run once
 * permission is granted. The fields hold the success flags and paths exactly as the download step
 * produced them.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;

import com.tormelin.frame.ActivityUtil;

class SaveMediaOnUiThreadTask implements Runnable{
    final DownloadMediaTask downloadTask;
    final Activity activity;
    final boolean imageSaved;
    final boolean videoSaved;
    final String imagePath;
    final String videoPath;

    @Override
    public void run() {
        // The activity can close between posting and running, so it is checked again here.
        if (ActivityUtil.isUnavailable(activity)) {
            return;
        }
        try {
            downloadTask.action.requestStoragePermission(downloadTask.view,new SaveAfterPermissionTask(this),downloadTask.handler);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    SaveMediaOnUiThreadTask(DownloadMediaTask downloadTask,Activity activity,boolean imageSaved,boolean videoSaved,
                            String imagePath,String videoPath){
        this.downloadTask = downloadTask;
        this.activity = activity;
        this.imageSaved = imageSaved;
        this.videoSaved = videoSaved;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
    }
}
