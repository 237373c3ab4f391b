// Stands in for the ExoPlayer video engine (it plays nothing; a player keeps its state — playWhenReady, position, listeners — so the view's code runs).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * The player interface (r2 API). Playback states: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface ExoPlayer {

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    void addListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void prepare(MediaSource mediaSource);

    /** TIME_UNSET while unknown. */
    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    void stop();

    void release();
}
