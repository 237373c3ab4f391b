package com.tormelin.comicreader.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * What a comic view draws and hands its touches to (ComicView draws one, page by page).
 */
public abstract class DrawLayer {

    /** Taps on the page: the middle third opens the menu, the sides turn back or forward. */
    public interface ClickListener {
        void onCenterClick();

        void onPreviousClick();

        void onNextClick();
    }

    /** Scrolling reading: told which chapter (group) and page (child) came to the top. */
    public interface ScrollListener {
        void onScrollTo(int chapter, int page);
    }

    public abstract void draw(Canvas canvas);

    public abstract boolean onTouchEvent(MotionEvent event);
}
