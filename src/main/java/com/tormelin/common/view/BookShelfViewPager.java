package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** The shelf's pager: which page it is on, whether a swipe is under way, and the page view on screen. */
public class BookShelfViewPager extends ViewPager {
	private int scrollState = SCROLL_STATE_IDLE;

	public BookShelfViewPager(Context context) {
		this(context, null);
	}

	public BookShelfViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
			}
		});
	}

	public boolean isFirstPage() {
		return getCurrentItem() == 0;
	}

	public boolean isLastPage() {
		PagerAdapter adapter = getAdapter();
		return adapter == null || getCurrentItem() >= adapter.getCount() - 1;
	}

	/** True while a page is being dragged or settling. */
	public boolean isScrolling() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	/** The page view shown now: the child laid out at the pager's scroll position (null when none). */
	public View getCurrentView() {
		int scrollX = getScrollX();
		View nearest = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs(child.getLeft() - getPaddingLeft() - scrollX);
			if (distance < best) {
				best = distance;
				nearest = child;
			}
		}
		return nearest;
	}
}
