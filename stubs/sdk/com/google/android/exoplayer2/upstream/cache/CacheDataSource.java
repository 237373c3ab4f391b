// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.upstream.cache;

/** Only its EventListener is named by the app. */
public final class CacheDataSource {
    private CacheDataSource() {
    }

    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }
}
