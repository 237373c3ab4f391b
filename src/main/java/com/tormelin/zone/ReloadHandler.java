package com.tormelin.zone;

import com.tormelin.common.view.ReloadListener;

/**
 * A reload asked by the store's web view (retry on its error page) loads the current tab again.
 */
public class ReloadHandler implements ReloadListener {
    private final BookShopActivity shop;

    public ReloadHandler(BookShopActivity shop) {
        this.shop = shop;
    }

    @Override
    public void onReload() {
        shop.selectTab(shop.currentTab);
    }
}
