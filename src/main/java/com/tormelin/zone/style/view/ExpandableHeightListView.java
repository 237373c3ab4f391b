package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list that, once expanded, is as tall as all its items, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
public class ExpandableHeightListView extends ListView {
	private boolean expanded;
	private boolean touchable = true;

	public ExpandableHeightListView(Context context) {
		super(context);
	}

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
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
		if (expanded) {
			// The largest height a measure spec can carry: the list measures all its items.
			int spec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, spec);
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				params.height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
