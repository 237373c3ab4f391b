/*
 * Draws a row of dots for the pages of a ViewPager and fills the dot of the selected page.
 * setViewPager registers this view as the pager's page-change listener and reads its current item.
 * After that, onPageSelected stores each new position and redraws. count() gives the number of
 * dots from the pager's adapter, and both onMeasure and onDraw size the row from it, 16 dp per
 * dot.
 */
package com.tormelin.widgets.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** One dot per page of a ViewPager, the current one filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Null until setViewPager is called; until then count() gives zero and nothing is drawn.
	 */
	private ViewPager pager;
	/**
	 * Raw pager position, which can exceed the dot count; onDraw reduces it modulo that count.
	 */
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		// Detaches from any earlier pager so that pager stops driving this view.
		if (pager != null) {
			pager.removeOnPageChangeListener(this);
		}
		pager = viewPager;
		pager.addOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	private int count() {
		// a looping adapter counts its pages many times over: one dot per real page
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter() instanceof com.tormelin.zone.adapter.AbsPagerAdapter
				? ((com.tormelin.zone.adapter.AbsPagerAdapter<?>) pager.getAdapter()).getPageCount() : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(count() * size * 2, widthMeasureSpec), resolveSize(size * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float radius = 4 * getResources().getDisplayMetrics().density;
		// Each dot sits in a slot four radii wide and the row is centred. For example, with 3
		// dots, density 1 and a width of 48 px, left is (48 - 48) / 2 + 8 = 8, so the centres fall
		// at 8, 24 and 40.
		float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
		for (int i = 0; i < count; i++) {
			// The modulo maps a looping position to a real page: position 7 of 3 pages lights dot
			// 1. Inside the loop count is above zero, so this never divides by zero.
			paint.setStyle(i == current % count ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == current % count ? Color.DKGRAY : Color.GRAY);
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
