/*
 * Downloads the image and video named in a parsed JSON map on a background thread, then hands both
 * outcomes to the UI thread. SavedFilePhotosAlbumNdAction.runWithView creates it with the map,
 * WebView and handler and runs it on BackgroundTasks.executor. run downloads the "img" and "file"
 * URLs, then posts a SaveMediaOnUiThreadTask that carries both success flags and both paths. That
 * task later reads action, view and handler back from this object.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadCenter;
import com.tormelin.frame.ActivityUtil;

import java.io.File;
import java.util.Map;

class DownloadMediaTask implements Runnable{
    final SavedFilePhotosAlbumNdAction action;
    final Map map;
    final WebView view;
    final NdActionHandler handler;
    DownloadMediaTask(SavedFilePhotosAlbumNdAction action,Map map,WebView view,NdActionHandler handler){
        this.action = action;
        this.map = map;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean imgSuccess = false;
        String imgPath = "";
        Object imgUrlObj = map.get("img");
        if(imgUrlObj instanceof String){
            String imgUrl = (String) imgUrlObj;
            if(!TextUtils.isEmpty(imgUrl)) {
                String ext = SavedFilePhotosAlbumNdAction.extractExtension(imgUrl);
                if (TextUtils.isEmpty(ext)) {
                    ext = "jpg";
                }
                // The name is the URL's String hash plus the extension, so one URL always maps to
                // one path. A URL ending in /cover becomes <hash>.jpg, and a negative hash gives a
                // name starting with '-'.
                imgPath = StoragePaths.getPath("/download/" + imgUrlObj.hashCode() + "." + ext);
                File imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                // Success means a result code of 0. The path stays set on failure, but later steps
                // check only the flag.
                imgSuccess = DownloadCenter.getInstance().enqueue(imgUrl, imgPath, true, -1).getResultCode() == 0;
            }
        }
        boolean videoSuccess = false;
        String videoPath = "";
        Object videoUrlObj = map.get("file");
        if(videoUrlObj instanceof String){
            String videoUrl = (String) videoUrlObj;
            if(!TextUtils.isEmpty(videoUrl)) {
                String ext = SavedFilePhotosAlbumNdAction.extractExtension(videoUrl);
                if (TextUtils.isEmpty(ext)) {
                    ext = "mp4";
                }
                videoPath = StoragePaths.getPath("/download/" + videoUrl.hashCode() + "." + ext);
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
                videoSuccess = DownloadCenter.getInstance().enqueue(videoUrl, videoPath, true, -1).getResultCode() == 0;
            }
        }
        Activity activity = action.getActivity();
        // A closed activity ends the task here: downloaded files stay, but no permission prompt or
        // page callback follows.
        if(ActivityUtil.isUnavailable(activity)){
            return;
        }

        activity.runOnUiThread(new SaveMediaOnUiThreadTask(this,activity,imgSuccess,videoSuccess,imgPath,videoPath));
    }
}
