// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.h.a;

import java.io.File;

/** SimpleCache(cacheDir, evictor). Nothing is written, so the directory is left as it is. */
public class l {
    private final File cacheDir;
    private final j evictor;

    public l(File cacheDir, j evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
