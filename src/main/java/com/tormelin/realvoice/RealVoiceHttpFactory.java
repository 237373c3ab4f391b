package com.tormelin.realvoice;

import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.z;

/**
 * The HTTP data source factory of the audio/video players: requests go out with the given user agent.
 */
public class RealVoiceHttpFactory implements g.a {
    private final String userAgent;
    private final z listener;

    public RealVoiceHttpFactory(String userAgent, z listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
