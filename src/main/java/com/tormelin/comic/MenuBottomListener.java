/*
 * Forwards the reading menu's bottom-bar actions to the activity's presenter, which is looked up
 * again on each call.
 */
package com.tormelin.comic;

import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.mvp.comic.ComicReadContract;

/** The menu's bottom bar: contents, previous/next chapter, comments. */
class MenuBottomListener implements CartoonReadMenu.BottomMenuListener {
    private final NewComicActivity activity;

    MenuBottomListener(NewComicActivity activity) {
        this.activity = activity;
    }

    /**
     * Casts on each call, so the activity must hold a ReadPresenter whenever the menu is used.
     */
    private ComicReadContract.ReadPresenter presenter() {
        return (ComicReadContract.ReadPresenter) activity.getPresenter();
    }

    @Override
    public void onCatalog() {
        // The menu is hidden before the contents screen opens; the chapter buttons leave it open.
        activity.hideMenu();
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
        activity.hideMenu();
    }
}
