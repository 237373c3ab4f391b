// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.upstream;

/** Nothing reads media here, so it has no members. */
public interface DataSource {

    /** The stand-in player never asks a factory for a source. */
    interface Factory {
    }
}
