/*
 * Writes a debug log line each time the video cache reports a read.
 */
package com.tormelin.video;

import android.util.Log;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

/** Logs the bytes the video cache served. */
class CacheEventListener implements CacheDataSource.EventListener {
    /**
     * The same tag as the player view, so one log filter shows both.
     */
    private static final String TAG = "CustomExoPlayerView";
    private final CustomExoPlayerView view;

    CacheEventListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
        Log.d(TAG, "cache read " + cachedBytesRead + " of " + cacheSizeBytes + " bytes");
    }
}
