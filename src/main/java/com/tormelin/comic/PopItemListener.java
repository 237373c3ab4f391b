/*
 * Toggles the presenter between scrolling and page modes when the scroll-mode item is picked, then
 * hides the menu.
 */
package com.tormelin.comic;

import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.mvp.comic.ComicReadContract;

/** The "more" item switches between page-by-page and scrolling reading. */
class PopItemListener implements CartoonReadMenu.PopItemListener {
    private final NewComicActivity activity;

    PopItemListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopItemClick(int item) {
        // Every other item is ignored and leaves the menu open.
        if (item != CartoonReadMenu.POP_SCROLL_MODE) {
            return;
        }
        ComicReadContract.ReadPresenter presenter = (ComicReadContract.ReadPresenter) activity.getPresenter();
        // Any mode other than MODE_SCROLL switches to scrolling; MODE_SCROLL switches to
        // MODE_PAGE.
        presenter.setViewMode(presenter.getViewMode() == ComicReadContract.MODE_SCROLL
                ? ComicReadContract.MODE_PAGE : ComicReadContract.MODE_SCROLL);
        activity.hideMenu();
    }
}
