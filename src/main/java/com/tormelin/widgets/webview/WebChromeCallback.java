/*
 * Page chrome events that a screen answers for a BaseCompatWebView; setWebChromeClientCompat
 * forwards title, progress, alert and onShowFileChooser events here.
 */
package com.tormelin.widgets.webview;

import android.net.Uri;

/**
 * What a BaseCompatWebView's page asks of its screen: title, progress, alerts, file pickers.
 */
public interface WebChromeCallback {
    void onReceivedTitle(BaseCompatWebView view, String title);

    void onProgressChanged(BaseCompatWebView view, int newProgress);

    void onFileChooserWithType(WebValueCallback<Uri> filePathCallback, String fileMimeType);

    void onFileChooserWithCapture(WebValueCallback<Uri> filePathCallback, String accept, String capture);

    void onFileChooser(WebValueCallback<Uri> filePathCallback);

    void onJsAlert(BaseCompatWebView view, String url, String message);

    /**
     * The result goes back to the web view as its file-chooser answer; true means the callback
     * takes on delivering the chosen files.
     */
    boolean onShowFileChooser(BaseCompatWebView view, WebValueCallback<Uri[]> filePathCallback);
}
