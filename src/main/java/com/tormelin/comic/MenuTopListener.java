/*
 * Handles the reading menu's top bar: back goes through the activity's own back handling, and
 * collect sends a shelf action for the current book.
 */
package com.tormelin.comic;

import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.mvp.comic.ComicReadContract;
import com.tormelin.zone.ndaction.NdActionHandler;

/** The menu's top bar: back leaves the reader, collect puts the comic on the shelf. */
class MenuTopListener implements CartoonReadMenu.MenuTopBarListener {
    private final NewComicActivity activity;

    MenuTopListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void onCollect() {
        String bookId = ((ComicReadContract.ReadPresenter) activity.getPresenter()).getBookId();
        NdActionHandler.from(activity).handle("ndaction:pushtoshelf(bookid=" + bookId + ")");
        // The mark is set right after the action is handed over, without waiting for its outcome.
        activity.readMenu.setMarkTrue();
    }
}
