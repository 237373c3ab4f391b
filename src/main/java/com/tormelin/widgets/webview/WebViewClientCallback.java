package com.tormelin.widgets.webview;

import android.graphics.Bitmap;

/**
 * Page events of a BaseCompatWebView. isEnabled tells whether the view may use its accelerated
 * engine; pages load either way.
 */
public interface WebViewClientCallback {
    boolean isEnabled(BaseCompatWebView view);

    void onPageStarted(BaseCompatWebView view, String url, Bitmap favicon);

    boolean shouldOverrideUrlLoading(BaseCompatWebView view, String url);

    void onPageFinished(BaseCompatWebView view, String url);
}
