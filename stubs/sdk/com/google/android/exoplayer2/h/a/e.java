// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.h.a;

import com.google.android.exoplayer2.h.g;

/**
 * CacheDataSourceFactory(cache, upstreamFactory, cacheReadDataSourceFactory, cacheWriteDataSinkFactory,
 * flags, eventListener). Flag 1 is FLAG_BLOCK_ON_CACHE.
 */
public class e implements g.a {
    private final l cache;
    private final g.a upstreamFactory;
    private final g.a cacheReadDataSourceFactory;
    private final c_2 cacheWriteDataSinkFactory;
    private final int flags;
    private final d.a eventListener;

    public e(l cache, g.a upstreamFactory, g.a cacheReadDataSourceFactory, c_2 cacheWriteDataSinkFactory,
             int flags, d.a eventListener) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
        this.cacheWriteDataSinkFactory = cacheWriteDataSinkFactory;
        this.flags = flags;
        this.eventListener = eventListener;
    }
}
