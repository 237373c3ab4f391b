package com.tormelin.video;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * Player state for CustomExoPlayerView: buffering shows the loading icon, ready hides it and
 * reports onReady, the end of the video shows the pause view, and an error reports onError (or the
 * no-network page when offline).
 */
class PlayerEventListener implements ExoPlayer.EventListener {
    private final CustomExoPlayerView view;
    /** The player also reports play/pause changes; onReady is sent only when the state becomes ready. */
    private int lastState = 1;

    PlayerEventListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        boolean changed = playbackState != lastState;
        lastState = playbackState;
        switch (playbackState) {
            case 2: // buffering
                view.showLoading();
                break;
            case 3: // ready
                view.hideLoading();
                if (playWhenReady) {
                    view.requestAudioFocus();
                }
                if (changed && view.listener != null) {
                    view.listener.onReady();
                }
                break;
            case 4: // ended
                view.hideLoading();
                view.showPause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        view.hideLoading();
        if (!view.networkReceiver.connected) {
            view.showNotNet();
        }
        if (view.listener != null) {
            view.listener.onError(error == null ? null : error.getMessage());
        }
    }
}
