/*
 * One shared instance serves all downloads and posts its results through a main-looper Handler.
 * download first checks for the url's cache file. If the file is missing, download runs a
 * DownloadTask on BackgroundTasks.EXECUTOR and reports the url and a path when the task completes
 * or fails.
 */
package com.tormelin.mvp.gift;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.libutil.BackgroundTasks;

import java.io.File;

/**
 * Downloads gift effect files (SVGA) into the app's cache folder once; a file already there is
 * handed back without downloading again.
 */
public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    /** The cache file of the url. */
    public static String getCachePath(String url) {
        File dir = new File(ApplicationInit.baseContext.getCacheDir(), "gift_effect");
        // The name is the hex of url.hashCode plus .svga, inside a gift_effect folder of the cache
        // dir, so the same url always maps to the same file across runs.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".svga").getAbsolutePath();
    }

    public void download(final String url, final DownloadTask.DownloadCallback callback) {
        final String path = getCachePath(url);
        if (new File(path).exists()) {
            // A cached hit calls back at once on the calling thread, before download returns, and
            // not through the main handler.
            callback.onDownloaded(url, path);
            return;
        }
        // Creates the gift_effect folder, which may not exist yet, before the task is given the
        // path.
        new File(path).getParentFile().mkdirs();
        final com.tormelin.download.DownloadTask task = new com.tormelin.download.DownloadTask(url, path);
        task.setListener(new com.tormelin.download.DownloadTask.DownloadListener() {
            @Override
            public void onError() {
                // The partial file is removed so that a later call does not treat it as a finished
                // download. The callback still gets the path, which then points to no file.
                new File(path).delete();
                deliver(callback, url, path);
            }

            @Override
            public void onProgress(long downLoadedFileLength) {
            }

            @Override
            public void onBuffered(String tempPath, long totalLength) {
            }

            @Override
            public void onComplete(String targetPath) {
                deliver(callback, url, targetPath != null ? targetPath : path);
            }
        });
        BackgroundTasks.EXECUTOR.execute(task);
    }

    private void deliver(final DownloadTask.DownloadCallback callback, final String url, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloaded(url, path);
            }
        });
    }
}
