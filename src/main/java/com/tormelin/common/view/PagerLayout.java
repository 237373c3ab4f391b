package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal pager of whole pages with a row of page dots floating over its bottom edge. The
 * listener hears each page that becomes the current one.
 */
public class PagerLayout extends ViewPager {

	/** Hears the page the user (or the code) turns to. */
	public interface OnPagerChangedListener {
		void onPagerChanged(int position);
	}

	private static final int DOT_COLOR = 0x66000000;

	private static final int DOT_SELECTED_COLOR = 0xFFFF6600;

	private OnPagerChangedListener onPagerChangedListener;

	private int floatBottomMargin;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerLayout(Context context) {
		this(context, null);
	}

	public PagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setDampingSupport(false);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
				if (onPagerChangedListener != null) {
					onPagerChangedListener.onPagerChanged(position);
				}
			}
		});
	}

	/** The listener replaces any earlier one. */
	public void setOnPagerChangedListener(OnPagerChangedListener listener) {
		onPagerChangedListener = listener;
	}

	/** With damping the first and last pages give way a little when pulled past the edge. */
	public void setDampingSupport(boolean damping) {
		setOverScrollMode(damping ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	/** Distance in px from the bottom edge to the centre line of the page dots. */
	public void setFloatBottomMargin(int margin) {
		floatBottomMargin = margin;
		invalidate();
	}

	/** Back to the first page, without animation (for a pager bound to new data). */
	public void reset() {
		setCurrentItem(0, false);
		invalidate();
	}

	/** The number of pages with data, which the dots show. */
	private int getDataPageCount() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter instanceof changdu.android.support.v4.view.PagerAdapter
				? ((changdu.android.support.v4.view.PagerAdapter) adapter).getDataPageCount() : adapter.getCount();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getDataPageCount();
		if (count <= 1) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = 8 * density;
		float width = count * radius * 2 + (count - 1) * gap;
		// The canvas scrolls with the pages; the dots stay put over the visible one.
		float left = getScrollX() + (getWidth() - width) / 2 + radius;
		float y = getHeight() - floatBottomMargin;
		int current = getCurrentItem();
		for (int i = 0; i < count; i++) {
			dotPaint.setColor(i == current ? DOT_SELECTED_COLOR : DOT_COLOR);
			canvas.drawCircle(left + i * (radius * 2 + gap), y, radius, dotPaint);
		}
	}
}
