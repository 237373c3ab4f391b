package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that, once expanded, is as tall as all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
public class ExpandableHeightGridView extends GridView {
	private boolean expanded;
	private boolean touchable = true;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	/** A view that is not touchable leaves touches to its parent (no scrolling, no item clicks). */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		return touchable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		return touchable && super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, expanded ? ExpandableHeightListView.ALL_ROWS : heightMeasureSpec);
		ExpandableHeightListView.keepHeight(this, expanded);
	}
}
