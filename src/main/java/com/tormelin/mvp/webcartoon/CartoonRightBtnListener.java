package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** The top bar's right button: the page is loaded again. */
class CartoonRightBtnListener implements CartoonReadMenu.RightBtnListener {
    private final CartoonWebReadActivity activity;

    CartoonRightBtnListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        activity.reloadWebView();
    }
}
