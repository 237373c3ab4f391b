package com.tormelin.realvoice;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The network source of the audio/video players; it hands reads to the HTTP factory it wraps.
 */
public class RealVoiceDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory httpFactory;

    public RealVoiceDataSourceFactory(DataSource.Factory httpFactory) {
        this.httpFactory = httpFactory;
    }
}
