// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.upstream;

/** Reads the cache files back. */
public class FileDataSourceFactory implements DataSource.Factory {
    public FileDataSourceFactory() {
    }
}
