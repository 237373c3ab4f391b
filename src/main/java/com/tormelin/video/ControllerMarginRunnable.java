package com.tormelin.video;

/** Runs updateControllerMargin after the controller has been laid out. */
class ControllerMarginRunnable implements Runnable {
    private final CustomExoPlayerView view;

    ControllerMarginRunnable(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateControllerMargin();
    }
}
