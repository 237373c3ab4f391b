package com.tormelin.comic;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** The top bar's right button: its pop-up item does the work; the reader saves its place first. */
class RightBtnListener implements CartoonReadMenu.RightBtnListener {
    private final NewComicActivity activity;

    RightBtnListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        ((com.tormelin.mvp.comic.ComicReadContract.ReadPresenter) activity.getPresenter()).saveReadProgress();
    }
}
