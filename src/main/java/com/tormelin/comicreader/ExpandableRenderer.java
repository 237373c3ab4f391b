package com.tormelin.comicreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.cartoon.CartoonConfig;

/**
 * The touch handler of the scrolling comic list: single taps go to the listener (the list keeps its
 * scrolling and flings); it paints the background under the pages (darker at night).
 */
public class ExpandableRenderer implements TouchHandler {
    private final View view;
    private final GestureDetector detector;
    private Listener listener;
    private int width;
    private int height;

    public ExpandableRenderer(Context context, View view) {
        this.view = view;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onTap((int) e.getX(), (int) e.getY());
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the list scrolls on every event: taps are only watched
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(CartoonConfig.isNightMode() ? Color.BLACK : Color.DKGRAY);
    }

    @Override
    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
