package com.tormelin.mall.rebate;

import com.tormelin.mvp.MvpPresenter;

/** Loads the rebates of the signed-in user page by page, filtered by category. */
public interface RebatePresenter extends MvpPresenter {
    /** First page again. */
    void loadRebates();

    /** Next page. */
    void loadMore();

    /** The rebate rules. */
    void loadRules();

    /** -1 all, 0 pending, 1 credited, 2 invalid; reloads from the first page. */
    void selectCategory(int index);
}
