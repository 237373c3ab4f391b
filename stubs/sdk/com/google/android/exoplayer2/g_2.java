// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2;

import android.content.Context;

/** ExoPlayerFactory. */
public final class g_2 {
    private g_2() {
    }

    /** newSimpleInstance(context, trackSelector, loadControl). */
    public static t a(Context context, com.google.android.exoplayer2.g.d trackSelector, d_2 loadControl) {
        return new t();
    }
}
