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

    public interface WebClientListener {
        void onSuccess();

        void onError();

        boolean onOverrideUrl(String url);

        void onPageFinished();

        void onPageStarted();
    }

    protected final Activity activity;
    private NdActionHandler ndActionHandler;
    private WebClientListener listener;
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
            NdActionHandler handler = ndActionHandler != null ? ndActionHandler : NdActionHandler.from(activity);
            handler.handle(url);
            return true;
        }
        return listener != null && listener.onOverrideUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        error = false;
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
            if (!error) {
                listener.onSuccess();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
        super.onReceivedError(view, request, err);
        if (request == null || request.isForMainFrame()) {
            error = true;
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
