// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2.h;

import android.content.Context;

/** DefaultDataSourceFactory(context, listener, baseDataSourceFactory): local files and content, else the base factory. */
public class q implements g.a {
    private final Context context;
    private final z listener;
    private final g.a baseDataSourceFactory;

    public q(Context context, z listener, g.a baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }
}
