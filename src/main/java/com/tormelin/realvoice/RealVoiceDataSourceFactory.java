package com.tormelin.realvoice;

import com.google.android.exoplayer2.h.g;

/**
 * The network source of the audio/video players; it hands reads to the HTTP factory it wraps.
 */
public class RealVoiceDataSourceFactory implements g.a {
    private final g.a httpFactory;

    public RealVoiceDataSourceFactory(g.a httpFactory) {
        this.httpFactory = httpFactory;
    }
}
