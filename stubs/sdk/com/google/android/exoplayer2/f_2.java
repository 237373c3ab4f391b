// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.e.u;

/**
 * ExoPlayer (the player interface, r2 API). Playback states: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface f_2 {

    /** ExoPlayer.EventListener. */
    interface a {
        /** onPlayerStateChanged(playWhenReady, playbackState). */
        void a(boolean playWhenReady, int playbackState);

        /** onPlayerError. */
        void a(Exception error);
    }

    /** addListener. */
    void a(a listener);

    /** getPlaybackState. */
    int a();

    /** setPlayWhenReady. */
    void a(boolean playWhenReady);

    /** getPlayWhenReady. */
    boolean b();

    /** seekTo(positionMs). */
    void a(long positionMs);

    /** prepare(mediaSource). */
    void a(u mediaSource);

    /** getDuration; TIME_UNSET while unknown. */
    long n();

    /** getCurrentPosition. */
    long o();

    /** getBufferedPosition. */
    long p();

    /** stop. */
    void e();

    /** release. */
    void f();
}
