/*
 * Wraps the platform WebView so screens work with two app callbacks instead of WebViewClient and
 * WebChromeClient. Each setter builds a platform client that forwards its events to the callback,
 * passing this view in place of the platform's view argument. The view also tracks a loading flag
 * set from outside, reads addresses from the back-forward history, animates scrolling, and hands
 * out one Controller that stops the page.
 */
package com.tormelin.widgets.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view behind one interface whichever engine draws it; here the system WebView.
 * Page events go to a WebViewClientCallback, page requests to a WebChromeCallback.
 */
public class BaseCompatWebView extends WebView {
    /**
     * Changed only by onLoadStarted and onLoadFinished, not by page events, so callers keep it in
     * step themselves.
     */
    private boolean loading;
    private final Controller controller = new Controller();

    public BaseCompatWebView(Context context) {
        super(context);
    }

    public BaseCompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClientCompat(final WebViewClientCallback callback) {
        // A null callback clears the client.
        setWebViewClient(callback == null ? null : new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStarted(BaseCompatWebView.this, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback.shouldOverrideUrlLoading(BaseCompatWebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both URL-loading overloads reach the same callback; the newer one reduces its
                // request to a URL string.
                return callback.shouldOverrideUrlLoading(BaseCompatWebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(BaseCompatWebView.this, url);
            }
        });
    }

    public void setWebChromeClientCompat(final WebChromeCallback callback) {
        setWebChromeClient(callback == null ? null : new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(BaseCompatWebView.this, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.onProgressChanged(BaseCompatWebView.this, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                callback.onJsAlert(BaseCompatWebView.this, url, message);
                // The alert is confirmed right after the callback runs, so the page's script
                // continues at once. Returning true keeps the system dialog from showing.
                result.confirm();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Adapts the app callback type to the platform one; the chosen files go straight
                // through to the web view.
                return callback.onShowFileChooser(BaseCompatWebView.this, new WebValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                });
            }
        });
    }

    public void onLoadStarted() {
        loading = true;
    }

    public void onLoadFinished() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The address of the page that many steps back in the history, or null. */
    public String getHistoryUrl(int stepsBack) {
        WebBackForwardList list = copyBackForwardList();
        // Counts back from the current entry: current index 3 and 1 step back give index 2. A
        // count of 0 gives the current page, and a negative count goes forward.
        int index = list.getCurrentIndex() - stepsBack;
        // Steps beyond either end of the history give null.
        if (index < 0 || index >= list.getSize()) {
            return null;
        }
        WebHistoryItem item = list.getItemAtIndex(index);
        return item == null ? null : item.getUrl();
    }

    /** Scrolls to (x, y) over the given milliseconds. */
    public void smoothScrollTo(final int x, final int y, int duration) {
        // The start position is read once, when the method is called, so the animation runs from
        // where the view was at that moment.
        final int startX = getScrollX();
        final int startY = getScrollY();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Each frame moves a fraction f of the way: going from 0 to 100 with f = 0.5
                // scrolls to 50.
                scrollTo(startX + Math.round((x - startX) * f), startY + Math.round((y - startY) * f));
            }
        });
        animator.start();
    }

    public Controller getController() {
        return controller;
    }

    /** Ends what the view keeps running for its page. */
    public class Controller {
        /**
         * Acts on the enclosing view; the web view client stays set.
         */
        public void release() {
            stopLoading();
            setWebChromeClient(null);
        }
    }
}
