// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.h.a;

/** CacheDataSinkFactory(cache, maxCacheFileSize). */
public class c_2 {
    private final l cache;
    private final long maxCacheFileSize;

    public c_2(l cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }
}
