package com.tormelin.comic;

import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.mvp.comic.ComicReadContract;

/** Letting go of the progress bar opens the chapter at that place in the book. */
class MenuProgressListener implements CartoonReadMenu.MenuItemProgressListener {
    private final NewComicActivity activity;

    MenuProgressListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChosen(int progress, int max) {
        ((ComicReadContract.ReadPresenter) activity.getPresenter()).jumpToProgress(progress, max);
    }
}
