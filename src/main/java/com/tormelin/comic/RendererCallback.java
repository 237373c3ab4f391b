/*
 * Bridge between the page renderer and the reading activity; it keeps the activity it was built
 * with and passes it one event.
 */
package com.tormelin.comic;

import com.tormelin.comicreader.core.PageRenderer;

/** A page turn closes the menu. */
class RendererCallback implements PageRenderer.Callback {
    private final NewComicActivity activity;

    RendererCallback(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int count) {
        // The page number and count are ignored, so every change notice hides the menu.
        activity.hideMenu();
    }
}
