package com.tormelin.download;

import android.content.Context;

import downloadlib.http.core.engine.DownloadSession;

/**
 * Hears a request's HTTP status; first copies the Set-Cookie headers of the answer into the
 * web view's cookie store for the request's URL, so pages opened later share the session.
 */
public abstract class HttpStatusListener implements DownloadSession.HttpStatusListener {

    private final Context context;
    private final String url;

    public HttpStatusListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus, String message) {
        if (context != null) {
            DownloadFactory.syncCookies(context, url, sessionId);
        }
        onHttpStatus(sessionId, httpStatus);
    }

    public abstract void onHttpStatus(int sessionId, int httpStatus);
}
