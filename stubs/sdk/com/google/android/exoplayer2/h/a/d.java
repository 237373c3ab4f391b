// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.h.a;

/** CacheDataSource; only its EventListener is named by the app. */
public final class d {
    private d() {
    }

    /** CacheDataSource.EventListener. */
    public interface a {
        /** onCachedBytesRead(cacheSizeBytes, cachedBytesRead). */
        void a(long cacheSizeBytes, long cachedBytesRead);
    }
}
