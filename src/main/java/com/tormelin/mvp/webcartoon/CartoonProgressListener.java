package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** Letting go of the progress bar opens the chapter at that place in the book. */
class CartoonProgressListener implements CartoonReadMenu.MenuItemProgressListener {
    private final CartoonWebReadActivity activity;

    CartoonProgressListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChosen(int progress, int max) {
        ((CartoonWebContract.IPresenter) activity.getPresenter()).jumpToProgress(progress, max);
    }
}
