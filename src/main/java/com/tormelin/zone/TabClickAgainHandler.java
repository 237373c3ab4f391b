package com.tormelin.zone;

import com.tormelin.common.view.TabClickAgainListener;
import com.tormelin.common.view.TabGroup;

/**
 * A tap on the tab already shown loads its page again from the top.
 */
public class TabClickAgainHandler implements TabClickAgainListener {
    private final BookShopActivity shop;

    public TabClickAgainHandler(BookShopActivity shop) {
        this.shop = shop;
    }

    @Override
    public void onClickAgain(TabGroup tabGroup, int index) {
        shop.selectTab(index);
    }
}
