package com.tormelin.mvp.gift;

/**
 * Download of a gift's effect file (DownloadHelper).
 */
public class DownloadTask {

    /** Told on the main thread when the download ends: the url and the local file (missing on failure). */
    public interface DownloadCallback {
        void onDownloaded(String url, String cachePath);
    }
}
