/*
 * Decides only whether a pull happened; it does not draw or move anything. onInterceptTouchEvent
 * records where the finger went down and starts taking events once a downward move passes the
 * touch slop while the child is at its top. onTouchEvent then waits for the finger to lift, and
 * fires the listener if the total drop reaches the trigger distance. The refreshing flag blocks
 * new pulls until the owner calls setRefreshing(false).
 */
package com.tormelin.common.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one scrolling child: a downward drag that starts while the child is at
 * its top and goes past the trigger distance asks the listener to refresh.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Converted to pixels on each release. Example: at density 2 the trigger is 128 px.
     */
    private static final int TRIGGER_DP = 64;

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // With no child at all, the layout counts as being at the top.
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, every touch passes through to the child untouched.
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px, a finger that goes down at y 100 starts a drag at
                // y 117, provided the child cannot scroll further up.
                if (!dragging && ev.getY() - downY > touchSlop && childAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true steals the rest of the gesture from the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
            // A cancel only ends the drag; only an up far enough below downY refreshes.
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY >= trigger) {
                // The flag is set before the listener runs, so the layout stays in the refreshing
                // state until setRefreshing(false) is called.
                refreshing = true;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return true;
    }
}
