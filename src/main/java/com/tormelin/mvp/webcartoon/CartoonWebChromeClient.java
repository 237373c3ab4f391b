package com.tormelin.mvp.webcartoon;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The page's alerts show as the reader's messages; the page title becomes the menu's title when none was given. */
class CartoonWebChromeClient extends WebChromeClient {
    private final CartoonWebReadActivity activity;

    CartoonWebChromeClient(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        activity.showMessage(message);
        result.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (activity.menu != null && android.text.TextUtils.isEmpty(activity.menu.getTitleText())) {
            activity.menu.setTitleText(title);
        }
    }
}
