/*
 * Forwards the bottom bar's taps to the reader's presenter, which is looked up from the activity
 * on each tap.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** The menu's bottom bar: contents, previous/next chapter, comments. */
class CartoonBottomMenuListener implements CartoonReadMenu.BottomMenuListener {
    private final CartoonWebReadActivity activity;

    CartoonBottomMenuListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    private CartoonWebContract.IPresenter presenter() {
        return (CartoonWebContract.IPresenter) activity.getPresenter();
    }

    @Override
    public void onCatalog() {
        // The menu is hidden before the catalog opens; the chapter steps leave it as it is.
        activity.menu.hide();
        presenter().openCatalog();
    }

    @Override
    public void onPreviousChapter() {
        presenter().previousChapter();
    }

    @Override
    public void onNextChapter() {
        presenter().nextChapter();
    }

    @Override
    public void onComment() {
        // A comment tap only hides the menu.
        activity.menu.hide();
    }
}
