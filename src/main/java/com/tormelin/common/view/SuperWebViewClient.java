/*
 * Routes a web view's link clicks and page events. An ndaction: link is handed to an
 * NdActionHandler and consumed, and any other link is loaded by the web view unless the listener
 * claims it. A flag cleared on each page start and raised by main-frame errors decides whether a
 * finished page also counts as a success. The listener gets both forms of each event, the form
 * without arguments first.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The web client of the app's pages: an ndaction: link runs through the page's NdActionHandler;
 * other links go to the listener first. Tells the listener when a page starts, finishes, and
 * whether it loaded or failed.
 */
public class SuperWebViewClient extends WebViewClient {
    public static final String NDACTION_PREFIX = "ndaction:";

    /**
     * Page events, in two forms: without arguments (the browsers) and with the page's arguments
     * (the promotion page); each listener takes the ones it needs.
     */
    public interface WebClientListener {
        default void onSuccess() {
        }

        default void onError() {
        }

        default boolean onOverrideUrl(String url) {
            return false;
        }

        default void onPageFinished() {
        }

        default void onPageStarted() {
        }

        default void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        default void onPageFinished(WebView view, String url) {
        }

        default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    protected final Activity activity;
    private NdActionHandler ndActionHandler;
    private WebClientListener listener;
    /**
     * True from a main-frame error until the next page start.
     */
    private boolean error;

    public SuperWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setNdActionHandler(NdActionHandler handler) {
        this.ndActionHandler = handler;
    }

    public NdActionHandler getNdActionHandler() {
        return ndActionHandler;
    }

    public void setWebClientListener(WebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(NDACTION_PREFIX)) {
            // Without a set handler, a new one is made from the activity for each such link.
            NdActionHandler handler = ndActionHandler != null ? ndActionHandler : NdActionHandler.from(activity);
            handler.handle(url);
            return true;
        }
        // With no listener this returns false, so the web view loads the link itself.
        return listener != null && listener.onOverrideUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form goes through the string form, so both take the same path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared here so that an error of the previous page does not mark this one as failed.
        error = false;
        if (listener != null) {
            listener.onPageStarted();
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
            listener.onPageFinished(view, url);
            // onSuccess follows the finish events only when no main-frame error came between the
            // start and the finish.
            if (!error) {
                listener.onSuccess();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
        super.onReceivedError(view, request, err);
        // Errors of sub-resources such as images are ignored; a null request is treated as the
        // main frame.
        if (request == null || request.isForMainFrame()) {
            error = true;
            if (listener != null) {
                listener.onError();
                // A null error is reported as ERROR_UNKNOWN with no description, and a null
                // request with no URL.
                listener.onReceivedError(view, err == null ? ERROR_UNKNOWN : err.getErrorCode(),
                        err == null ? null : String.valueOf(err.getDescription()), request == null ? null : request.getUrl().toString());
            }
        }
    }
}
