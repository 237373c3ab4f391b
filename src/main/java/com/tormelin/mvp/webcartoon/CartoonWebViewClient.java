package com.tormelin.mvp.webcartoon;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The read page's links: ndaction: links run in the app, the rest load in the page; each page
 * loaded tells the presenter which chapter is shown.
 */
class CartoonWebViewClient extends WebViewClient {
    private final CartoonWebReadActivity activity;

    CartoonWebViewClient(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    private CartoonWebContract.IPresenter presenter() {
        return (CartoonWebContract.IPresenter) activity.getPresenter();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return presenter().onPageUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return presenter().onPageUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        presenter().onPageLoaded(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoading();
    }
}
