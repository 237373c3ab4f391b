package com.tormelin.video;

/**
 * Network changes seen by CustomExoPlayerView's receiver: Wi-Fi clears the no-network page and
 * retries, mobile data asks before playing (unless the user already tapped start), and a lost
 * network shows the no-network page.
 */
class NetworkChangeListener implements CustomExoPlayerView.NetworkListener {
    private final CustomExoPlayerView view;

    NetworkChangeListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onWifiConnected() {
        view.hideNetCheck();
        view.hideNotNetAndRetry();
    }

    @Override
    public void onMobileConnected() {
        view.hideNotNetAndRetry();
        if (!CustomExoPlayerView.started) {
            view.pause();
            view.showNetCheck();
        }
    }

    @Override
    public void onNetworkLost() {
        view.showNotNet();
    }
}
