package com.tormelin.zone;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.common.view.SuperWebViewClient;

/**
 * The web client of the store's tab pages; each finished page updates the store's back button.
 */
public class BookShopWebClient extends SuperWebViewClient {
    private final BookShopActivity shop;

    public BookShopWebClient(Activity activity, BookShopActivity shop) {
        super(activity);
        this.shop = shop;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!shop.isFinishing()) {
            shop.updateBackButton();
        }
    }
}
