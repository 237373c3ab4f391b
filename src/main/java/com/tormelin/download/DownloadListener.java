package com.tormelin.download;

import downloadlib.http.core.engine.DownloadSession;

/** Follows one request: its session, progress and how it ended. */
public interface DownloadListener {

    void onSessionStarted(int sessionId, DownloadSession session);

    void onProgress(int progress);

    void onComplete();

    void onFailed();

    void onCancel();
}
