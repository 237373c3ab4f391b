package com.tormelin.zone.style.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Touch gestures of a style page group: once a drag on the group goes further up or down than
 * sideways (past the touch slop), its parents (a pager, an outer list) are asked not to take the
 * touches over until the finger is lifted, so a pull on the page is not lost halfway. The touches
 * are never consumed.
 */
public class GestureHelper {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean locked;

    public GestureHelper(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void handleTouchEvent(View view, MotionEvent ev) {
        ViewParent parent = view.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                locked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!locked && dy > touchSlop && dy > dx && parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    locked = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (locked && parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                locked = false;
                break;
            default:
                break;
        }
    }
}
