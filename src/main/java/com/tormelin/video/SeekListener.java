package com.tormelin.video;

import android.widget.SeekBar;

/**
 * Dragging the seek bar shows the time under the thumb; letting go seeks to that share of the
 * duration (nothing happens while the duration is unknown).
 */
class SeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CustomExoPlayerView view;

    SeekListener(CustomExoPlayerView view) {
        this.view = view;
    }

    private long positionOf(SeekBar seekBar) {
        long duration = view.player.getDuration();
        if (duration <= 0 || seekBar.getMax() <= 0) {
            return -1;
        }
        return duration * seekBar.getProgress() / seekBar.getMax();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && view.player != null) {
            long position = positionOf(seekBar);
            if (position >= 0) {
                view.currentPositionView.setText(CustomExoPlayerView.formatTime(position / 1000));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (view.player == null) {
            return;
        }
        long position = positionOf(seekBar);
        if (position >= 0) {
            view.player.seekTo(position);
        }
    }
}
