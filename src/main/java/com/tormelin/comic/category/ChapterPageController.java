/*
 * Page buttons of the chapter list. Each call reads the current page and page count from the
 * activity's presenter and asks it to load a neighbouring page.
 */
package com.tormelin.comic.category;

import com.tormelin.widgets.PageNavigateView;

/**
 * Previous and next page of the chapter list; jump opens the page picker.
 */
public class ChapterPageController implements PageNavigateView.PageController {
    private final ComicCategoryActivity activity;

    public ChapterPageController(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    private ComicCategoryContract.CategoryPresenter presenter() {
        return (ComicCategoryContract.CategoryPresenter) activity.getPresenter();
    }

    @Override
    public void onPreviousPage() {
        // Pages start at 1, so previous does nothing on page 1.
        if (presenter().getCurrentPage() > 1) {
            presenter().loadPage(presenter().getCurrentPage() - 1);
        }
    }

    @Override
    public void onNextPage() {
        // pageCount exceeds the current page only after a full page, so next stops on a short
        // page.
        if (presenter().getCurrentPage() < presenter().getPageCount()) {
            presenter().loadPage(presenter().getCurrentPage() + 1);
        }
    }

    @Override
    public void onJump() {
        // Jump toggles the picker: a second tap closes it.
        if (activity.isChapterListShown()) {
            activity.hideChapterList();
        } else {
            activity.showChapterList();
        }
    }
}
