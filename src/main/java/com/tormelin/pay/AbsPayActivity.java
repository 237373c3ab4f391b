package com.tormelin.pay;

import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.pay.shop.CoinShopActivity;

/**
 * Base of the recharge screens: the book and the page they were opened from come with the intent.
 */
public abstract class AbsPayActivity<P> extends BaseMvpActivity<P> {

    protected String getBookId() {
        return getIntent().getStringExtra(CoinShopActivity.bookIdKey);
    }

    protected String getPageSource() {
        return getIntent().getStringExtra(CoinShopActivity.pageSourceKey);
    }

    public boolean isBundlePage() {
        return false;
    }

    /** After unfinished orders were fixed the screen shows the data again. */
    protected void onRefreshComplete() {
        reloadData();
    }
}
