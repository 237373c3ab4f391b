package com.tormelin.comic.category;

import android.view.View;

/**
 * A tap outside the page picker closes it.
 */
public class HintClickListener implements View.OnClickListener {
    private final ComicCategoryActivity activity;

    public HintClickListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideChapterList();
    }
}
