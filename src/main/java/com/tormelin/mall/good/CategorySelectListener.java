package com.tormelin.mall.good;

import com.tormelin.mvp.MvpPresenter;

/** Presenter of the goods detail screen. */
public interface CategorySelectListener extends MvpPresenter {
    void loadGood(String goodId, String recommendId, int sourcePlatform);

    void onBack();

    void buy();

    void goHome();

    void share();
}
