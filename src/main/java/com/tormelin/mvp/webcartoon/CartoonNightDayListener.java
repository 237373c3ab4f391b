/*
 * Passes the menu's day/night switch on to the reader's presenter, looked up from the activity on
 * each change, which applies the mode through applyDayNightMode.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** Day/night switched in the menu: the reader follows it. */
class CartoonNightDayListener implements CartoonReadMenu.ChangeNightDayListener {
    private final CartoonWebReadActivity activity;

    CartoonNightDayListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNightDayChanged(boolean night) {
        ((CartoonWebContract.IPresenter) activity.getPresenter()).applyDayNightMode();
    }
}
