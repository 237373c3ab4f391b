package com.tormelin.comic;

import com.tormelin.mvp.comic.ComicReadContract;
import com.tormelin.widgets.swipe2SideLayout.TwinklingRefreshLayout;

/**
 * Pulling the scrolling comic list past its top opens the previous chapter, past its bottom the
 * next one.
 */
class RefreshListener implements TwinklingRefreshLayout.OnRefreshListener {
    private final NewComicActivity activity;

    RefreshListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout layout) {
        layout.finishRefreshing();
        ((ComicReadContract.ReadPresenter) activity.getPresenter()).previousChapter();
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout layout) {
        layout.finishLoadmore();
        ((ComicReadContract.ReadPresenter) activity.getPresenter()).nextChapter();
    }
}
