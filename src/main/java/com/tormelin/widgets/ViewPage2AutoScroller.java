/*
 * Moves a ViewPager2 to the next page, wrapping back to the first, on a repeating delay posted to
 * the pager's own message queue. setAutoScroll turns the loop on or off, and each run of the
 * scroll task re-posts itself through scheduleNext. scheduleNext removes any pending task before
 * posting a new one. When the pager's context is a LifecycleOwner, the loop stops on ON_PAUSE,
 * restarts on ON_RESUME if still running, and the observer removes itself on ON_DESTROY.
 */
package com.tormelin.widgets;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

public class ViewPage2AutoScroller {
    /**
     * default scroll interval in milliseconds
     */
    public static final int DEFAULT_INTERVAL = 3 * 1000;
    /**
     * 打开轮播
     */
    boolean running = false;
    /**
     * scroll interval
     */
    public int interval = DEFAULT_INTERVAL;

    /**
     * 绑定的ViewPager2对象
     */
    private ViewPager2 viewPager;
    /**
     * Held weakly so this object does not keep the lifecycle owner alive; it is cleared once the
     * observer unregisters.
     */
    private WeakReference<LifecycleOwner> lifecycleOwner;

    public ViewPage2AutoScroller(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getContext() instanceof LifecycleOwner) {
            LifecycleOwner owner = ((LifecycleOwner) viewPager.getContext());
            lifecycleOwner = new WeakReference<>(owner);
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {

                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // 界面展示
                        if (running){
                            scheduleNext();
                        }

                    } else if (event == Lifecycle.Event.ON_PAUSE) {
                        // 暂停
                        if (viewPager != null) {
                            // Pausing only removes the queued task; running stays set, so
                            // ON_RESUME restarts the loop.
                            cancelScheduled(viewPager);
                        }

                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // 界面销毁
                        if (lifecycleOwner != null && lifecycleOwner.get() != null) {
                            lifecycleOwner.get().getLifecycle().removeObserver(this);
                            lifecycleOwner = null;
                        }
                    }
                }
            });
        }
    }

    public void scheduleNext() {
        ViewPager2 pager = viewPager;
        if (null == pager) {
            return;
        }
        // The pending task is removed before posting, so repeated calls replace the delay rather
        // than stack tasks.
        cancelScheduled(pager);
        if (running)
            pager.postDelayed(scrollTask, getScrollDelay(pager.getCurrentItem()));
    }

    Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter or fewer than two items the task returns without rescheduling, which
            // ends the loop until scheduleNext is called again.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getItemCount() <= 1)
                return;
            // Modulo wraps the last page back to the first: with 4 items, page 3 moves to page 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getItemCount(), true);

            scheduleNext();
        }
    };

    public void setAutoScroll(boolean run) {
        running = run;
        scheduleNext();
    }

    private void cancelScheduled(ViewPager2 pager) {
        pager.removeCallbacks(scrollTask);
    }

    /**
     * Delay before scrolling on from the given position; subclasses may override.
     */
    protected int getScrollDelay(int position) {
        // Every position gets the same delay here, taken from interval.
        return interval;
    }

}
