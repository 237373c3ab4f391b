package com.tormelin.video;

/**
 * Switches the view between full screen and inline: the flag, the controller background, the
 * time colours, the full-screen navigation bar and (after layout) the controller margin.
 */
class FullScreenRunnable implements Runnable {
    private final CustomExoPlayerView view;
    private final boolean fullScreen;

    FullScreenRunnable(CustomExoPlayerView view, boolean fullScreen) {
        this.view = view;
        this.fullScreen = fullScreen;
    }

    @Override
    public void run() {
        view.isFullScreen = fullScreen;
        view.setControllerBackground(fullScreen);
        view.updateTimeColor();
        view.setNavigationBarGone(!fullScreen);
        view.postUpdateLayout();
    }
}
