// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.e;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.h.g;

import java.io.IOException;

/** ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener). */
public class q implements u {

    /** ExtractorMediaSource.EventListener. */
    public interface a {
        /** onLoadError. */
        void a(IOException error);
    }

    private final Uri uri;
    private final g.a dataSourceFactory;

    public q(Uri uri, g.a dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, a eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
