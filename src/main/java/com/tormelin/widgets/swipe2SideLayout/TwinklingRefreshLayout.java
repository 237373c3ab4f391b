/*
 * Lets the single child be pulled past its scroll ends and turns a long enough pull into a refresh
 * or load-more request. onInterceptTouchEvent records where a gesture starts and takes over a move
 * only at a scroll end. onTouchEvent then follows the pull and, on release, calls the listener.
 * The refreshing and loading flags block repeat requests until finishRefreshing or finishLoadmore
 * clears them and puts the child back.
 */
package com.tormelin.widgets.swipe2SideLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling view; pulling it down past its top asks to refresh, pulling it up past its
 * bottom asks for more (with over-scroll enabled the pull is followed on screen).
 */
public class TwinklingRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(TwinklingRefreshLayout layout);

        void onLoadMore(TwinklingRefreshLayout layout);
    }

    /**
     * Pull needed on release, six touch slops. With a slop of 8 px, a 60 px pull down refreshes
     * and a 40 px pull does nothing.
     */
    private final int pullDistance;
    private OnRefreshListener listener;
    private boolean enableOverScroll;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        settle();
    }

    public void finishLoadmore() {
        loading = false;
        settle();
    }

    private void settle() {
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Start of the gesture; onTouchEvent measures the pull from this point too.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Claims the move only when pulling down with the child already at its top, or pulling
            // up with it at its bottom; otherwise the child keeps scrolling.
            return (dy > 0 && !child.canScrollVertically(-1)) || (dy < 0 && !child.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (enableOverScroll) {
                    // Half the finger's travel, so the content trails behind the pull.
                    child.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                // A cancelled gesture only springs back; only a lift can start a request.
                if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    if (dy > pullDistance && !refreshing) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else if (dy < -pullDistance && !loading) {
                        loading = true;
                        listener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
