package com.tormelin.video;

import java.io.File;

/**
 * Builds the media source of setPlaySource on the UI queue. A local file, Wi-Fi or an earlier tap
 * on start plays at once; on mobile data the net check page asks first (its start button then
 * calls startPlayback). A source that cannot be built reports onError.
 */
class PrepareSourceTask implements Runnable {
    private final CustomExoPlayerView view;
    private final String url;
    private final String path;

    PrepareSourceTask(CustomExoPlayerView view, String url, String path) {
        this.view = view;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            view.mediaSource = view.buildMediaSource(url, path);
        } catch (IllegalArgumentException e) {
            if (view.listener != null) {
                view.listener.onError(e.getMessage());
            }
            return;
        }
        boolean local = path != null && new File(path).exists();
        if (local || view.networkReceiver.isWifi() || CustomExoPlayerView.started) {
            view.showLoading();
            view.startPlayback();
            view.requestAudioFocus();
        } else if (!view.networkReceiver.connected) {
            view.showNotNet();
        } else {
            view.showNetCheck();
        }
    }
}
