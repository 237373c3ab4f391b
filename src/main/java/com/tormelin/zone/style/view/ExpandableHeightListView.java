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
	/** The largest height a measure spec can carry: an expanded list or grid measures all its rows. */
	static final int ALL_ROWS = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);

	private boolean expanded;
	private boolean touchable = true;

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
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
		super.onMeasure(widthMeasureSpec, expanded ? ALL_ROWS : heightMeasureSpec);
		keepHeight(this, expanded);
	}

	/** An expanded list or grid keeps the height it measured. */
	static void keepHeight(View view, boolean expanded) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (expanded && params != null) {
			params.height = view.getMeasuredHeight();
		}
	}
}
