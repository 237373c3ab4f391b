/*
 * Pauses the player view when the app loses audio focus.
 */
package com.tormelin.video;

import android.media.AudioManager;

/** Another app taking the audio focus pauses the video. */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final CustomExoPlayerView view;

    AudioFocusListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full and transient loss pause; a duckable loss or a gain leaves playback as it is.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            view.pause();
        }
    }
}
