// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** SimpleCache(cacheDir, evictor). Nothing is written, so the directory is left as it is. */
public class SimpleCache {
    private final File cacheDir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
