/*
 * Pages forward on a timer posted to the view itself: the next runnable moves one page, then calls
 * schedule, which drops any pending copy before posting again, so at most one tick waits.
 * Attaching, or turning auto scroll on, starts the timer; detaching, or turning it off, stops it.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that, with auto scroll on, moves to the next page every few seconds while it is
 * shown and not touched.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final long INTERVAL_MS = 4000;

    private boolean autoScroll;
    private boolean touching;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && !touching && getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps to the first page: with 3 pages, (2 + 1) % 3 = 0, a smooth scroll back.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // Runs even when the move was skipped, so a touch or a one-page adapter only holds
            // paging until a later tick.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        schedule();
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    private void schedule() {
        removeCallbacks(next);
        if (autoScroll && isAttachedToWindow()) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only DOWN and MOVE count as touching; UP, CANCEL or any other action clears it.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
