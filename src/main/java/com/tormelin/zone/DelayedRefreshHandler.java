package com.tormelin.zone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Posted when the store resumes: once the store has settled, a pending refresh (set when the
 * update interval has passed) loads the current tab again and is cleared.
 */
public class DelayedRefreshHandler extends Handler {
    private final WeakReference<BookShopActivity> shopRef;

    public DelayedRefreshHandler(BookShopActivity shop) {
        super(Looper.getMainLooper());
        shopRef = new WeakReference<>(shop);
    }

    @Override
    public void handleMessage(Message msg) {
        BookShopActivity shop = shopRef.get();
        if (shop == null || shop.isFinishing() || shop.webView == null) {
            return;
        }
        if (BookShopActivity.refreshOnStart) {
            BookShopActivity.refreshOnStart = false;
            shop.selectTab(shop.currentTab);
        }
    }
}
