package com.tormelin.zone;

import com.tormelin.common.view.TabChangeListener;
import com.tormelin.common.view.TabGroup;

/**
 * A tab picked in the store's tab bar opens its page (or search, for the last tab).
 */
public class TabChangeHandler implements TabChangeListener {
    private final BookShopActivity shop;

    public TabChangeHandler(BookShopActivity shop) {
        this.shop = shop;
    }

    @Override
    public void onTabChanged(TabGroup tabGroup, int index) {
        shop.selectTab(index);
    }
}
