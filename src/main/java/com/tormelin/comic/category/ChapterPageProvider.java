/*
 * Supplies the page navigator with the current page and the page count.
 */
package com.tormelin.comic.category;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.PageNavigateView;

/**
 * The page of the chapter list shown, as the presenter loaded it.
 */
public class ChapterPageProvider implements PageNavigateView.PageProvider {
    private final ComicCategoryActivity activity;
    private final ProtocolData.Response_117 response;

    public ChapterPageProvider(ComicCategoryActivity activity, ProtocolData.Response_117 response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public PageNavigateView.PageInfo getPageInfo() {
        // The numbers are read from the presenter on every call and not stored, so they follow
        // pages loaded after this provider was built.
        ComicCategoryContract.CategoryPresenter presenter = (ComicCategoryContract.CategoryPresenter) activity.getPresenter();
        return new PageNavigateView.PageInfo(presenter.getCurrentPage(), presenter.getPageCount());
    }
}
