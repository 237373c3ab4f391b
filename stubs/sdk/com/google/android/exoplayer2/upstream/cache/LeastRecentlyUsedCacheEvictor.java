// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
