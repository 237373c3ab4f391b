package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** The menu's top bar: back leaves (through the join-shelf question), collect puts the comic on the shelf. */
class CartoonMenuTopBarListener implements CartoonReadMenu.MenuTopBarListener {
    private final CartoonWebReadActivity activity;

    CartoonMenuTopBarListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void onCollect() {
        ((CartoonWebContract.IPresenter) activity.getPresenter()).collect();
    }
}
