package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list that grows with its content up to a most height (by default half the screen), then scrolls. */
public class MaxHeightRecyclerView extends RecyclerView {
	private int maxHeight;

	public MaxHeightRecyclerView(Context context) {
		this(context, null);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (maxHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
