// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.e.u;

import java.util.ArrayList;
import java.util.List;

/**
 * SimpleExoPlayer. Preparing a source makes it buffer, then ready at position 0; nothing is decoded, so the
 * position moves only by seeking, the duration stays unknown and a stopped or released player is idle.
 */
public class t implements f_2 {
    /** C.TIME_UNSET: the duration is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final List<f_2.a> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = 1;
    private long positionMs;
    private u mediaSource;
    private boolean released;

    t() {
    }

    @Override
    public void a(f_2.a listener) {
        if (listener != null && !released && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public int a() {
        return playbackState;
    }

    @Override
    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    @Override
    public boolean b() {
        return playWhenReady;
    }

    @Override
    public void a(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        if (playbackState == 4) {
            setState(3);
        }
    }

    @Override
    public void a(u mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        positionMs = 0;
        if (mediaSource == null) {
            setState(1);
        } else {
            // Buffering, then ready at once: there is nothing to load.
            setState(2);
            setState(3);
        }
    }

    @Override
    public long n() {
        return TIME_UNSET;
    }

    @Override
    public long o() {
        return positionMs;
    }

    @Override
    public long p() {
        return positionMs;
    }

    @Override
    public void e() {
        mediaSource = null;
        setState(1);
    }

    @Override
    public void f() {
        e();
        released = true;
        listeners.clear();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (f_2.a listener : new ArrayList<>(listeners)) {
            listener.a(playWhenReady, playbackState);
        }
    }
}
