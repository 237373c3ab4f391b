package com.tormelin.zone;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * The chrome client of the store's tab pages: a script alert shows as a toast and is confirmed.
 */
public class BookShopChromeClient extends WebChromeClient {
    private final Activity activity;

    public BookShopChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        result.confirm();
        return true;
    }
}
