package com.tormelin.comic.category;

import android.view.View;

/**
 * The "more" button of the user's own comic opens the page picker.
 */
public class MenuMoreClickListener implements View.OnClickListener {
    private final ComicCategoryActivity activity;

    public MenuMoreClickListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showChapterList();
    }
}
