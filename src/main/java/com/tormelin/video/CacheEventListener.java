package com.tormelin.video;

import android.util.Log;

import com.google.android.exoplayer2.h.a.d;

/** Logs the bytes the video cache served. */
class CacheEventListener implements d.a {
    private static final String TAG = "CustomExoPlayerView";
    private final CustomExoPlayerView view;

    CacheEventListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void a(long cacheSizeBytes, long cachedBytesRead) {
        Log.d(TAG, "cache read " + cachedBytesRead + " of " + cacheSizeBytes + " bytes");
    }
}
