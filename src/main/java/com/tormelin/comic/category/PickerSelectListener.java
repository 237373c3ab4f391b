/*
 * Connects the page picker to the presenter, using the page info captured when the picker was
 * filled.
 */
package com.tormelin.comic.category;

import com.tormelin.widgets.PageNavigateView;
import com.tormelin.wheel.widget.PickerView;

/**
 * A page picked in the page picker is loaded and the picker closes.
 */
public class PickerSelectListener implements PickerView.OnSelectListener {
    private final ComicCategoryActivity activity;
    private final PageNavigateView.PageInfo pageInfo;

    public PickerSelectListener(ComicCategoryActivity activity, PageNavigateView.PageInfo pageInfo) {
        this.activity = activity;
        this.pageInfo = pageInfo;
    }

    @Override
    public void onSelect(int index, String text) {
        activity.hideChapterList();
        // The picker index is 0-based and pages are 1-based, so index 2 loads page 3. Picking the
        // page already shown only closes the picker.
        if (index + 1 != pageInfo.getCurrentPage()) {
            ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).loadPage(index + 1);
        }
    }
}
