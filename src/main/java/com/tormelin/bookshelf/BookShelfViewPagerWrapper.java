/*
 * Holds a BookShelfViewPager in a FrameLayout and answers edge questions for BookShelfBaseLayout:
 * which page is shown, and whether the current page's ScrollView is at its top or bottom.
 * canRefresh blocks pulls while the pager is scrolling. setViewPager must run before the other
 * methods, because they all dereference the pager.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.tormelin.common.view.BookShelfViewPager;

/**
 * A wrapper class for the view pager.
 */
public class BookShelfViewPagerWrapper extends FrameLayout implements
		Refreshable {
	private BookShelfViewPager viewPager;

	public BookShelfViewPagerWrapper(Context context) {
		this(context, null);
	}

	public BookShelfViewPagerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call adds the given pager as a new child, so calling it twice leaves both pagers
	 * attached while only the last is kept in the field.
	 */
	public void setViewPager(BookShelfViewPager viewPager) {
		LayoutParams wrapperParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.viewPager = viewPager;
		addView(viewPager, wrapperParams);
	}

	public BookShelfViewPager getViewPager() {
		return viewPager;
	}

	public boolean isFirstPage() {
		return viewPager.isFirstPage();
	}

	public boolean isLastPage() {
		return viewPager.isLastPage();
	}

	@Override
	public boolean canRefresh() {
		return !viewPager.isScrolling();
	}

	/**
	 * A current page that is not a ScrollView, or whose ScrollView has no child, counts as at
	 * bottom. Otherwise the check compares the scroll position plus this wrapper's height with the
	 * content height. Example: scrollY 400 and height 600 against content 1000 gives 1000 >= 1000,
	 * so the page is at bottom.
	 */
	public boolean isScrollAtBottom() {
		View childView = viewPager.getCurrentView();
		if (childView instanceof ScrollView) {
			ScrollView scrollview = (ScrollView) childView;
			childView = scrollview.getChildAt(0);
			if (childView != null) {
				return (scrollview.getScrollY() + getHeight()) >= childView
						.getMeasuredHeight();
			}

			return true;
		}
		return true;
	}

	/**
	 * Pages that are not ScrollViews count as at top.
	 */
	public boolean isScrollAtTop() {
		View childView = viewPager.getCurrentView();
		if (childView instanceof ScrollView) {
			return ((ScrollView) childView).getScrollY() <= 0;
		}

		return true;
	}
}
