/*
 * Watches the book pager of a Style100Holder. A page selection queues a one-shot idle task that
 * updates the indicator and background, and the scroll state drives the auto-advance timer in
 * Style100Creator.
 */
package com.tormelin.zone.adapter.creator;

import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.netprotocol.ProtocolData;

class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    final Style100Creator creator;
    final Style100Creator.Style100Holder holder;

    PageChangeListener(Style100Creator creator, Style100Creator.Style100Holder holder) {
        this.creator = creator;
        this.holder = holder;
    }

    @Override
    public void onPageSelected(int position) {
        ProtocolData.PortalItem_Style100 item = holder.bookAdapter.getItem(position);

        // Deferred to this thread's looper idle queue, so the indicator and cover update after the
        // pending page-change work.
        Looper.myQueue().addIdleHandler(new SelectIdleHandler(this, item));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Dragging stops the timer. SETTLING restarts it, and it also follows the timer's own
        // smooth scroll, so auto-advance keeps rescheduling one page at a time.
        switch (state) {
            case ViewPager2.SCROLL_STATE_DRAGGING: {
                creator.cancelAutoScroll(holder);
                break;
            }
            case ViewPager2.SCROLL_STATE_SETTLING: {
                creator.startAutoScroll(holder);
                break;
            }
        }
    }
}
