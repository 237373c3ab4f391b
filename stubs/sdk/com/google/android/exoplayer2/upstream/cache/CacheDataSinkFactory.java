// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.upstream.cache;

public class CacheDataSinkFactory {
    private final SimpleCache cache;
    private final long maxCacheFileSize;

    public CacheDataSinkFactory(SimpleCache cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }
}
