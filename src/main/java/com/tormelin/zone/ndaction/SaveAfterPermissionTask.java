/*
 * Runs on BackgroundTasks.executor once storage permission is granted, forwarding the download
 * flags, the paths, and the WebView and handler held by the UI task to saveMediaFiles.
 */
package com.tormelin.zone.ndaction;

class SaveAfterPermissionTask implements Runnable{
    final SaveMediaOnUiThreadTask uiTask;
    SaveAfterPermissionTask(SaveMediaOnUiThreadTask uiTask){
        this.uiTask = uiTask;
    }
    @Override
    public void run() {
        uiTask.downloadTask.action.saveMediaFiles(uiTask.imageSaved, uiTask.videoSaved,
                uiTask.imagePath, uiTask.videoPath, uiTask.downloadTask.view, uiTask.downloadTask.handler);
    }
}
