package com.tormelin.realvoice;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * The HTTP data source factory of the audio/video players: requests go out with the given user agent.
 */
public class RealVoiceHttpFactory implements DataSource.Factory {
    private final String userAgent;
    private final TransferListener listener;

    public RealVoiceHttpFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
