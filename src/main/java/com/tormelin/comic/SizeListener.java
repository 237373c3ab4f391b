package com.tormelin.comic;

import com.tormelin.comicreader.SizeChangeListener;
import com.tormelin.mvp.comic.ComicReadContract;

/** The shown comic view's size goes to the presenter (the page is fitted to it). */
class SizeListener implements SizeChangeListener {
    private final NewComicActivity activity;

    SizeListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        ((ComicReadContract.ReadPresenter) activity.getPresenter()).onViewSizeChanged(width, height);
    }
}
