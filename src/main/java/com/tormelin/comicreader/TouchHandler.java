package com.tormelin.comicreader;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Takes a comic list view's touches before the list does and draws under its rows.
 */
public interface TouchHandler {

    /** Told of a tap (x, y in the view). */
    interface Listener {
        void onTap(int x, int y);
    }

    boolean onTouchEvent(MotionEvent event);

    void draw(Canvas canvas);

    void setViewSize(int width, int height);

    void setListener(Listener listener);
}
