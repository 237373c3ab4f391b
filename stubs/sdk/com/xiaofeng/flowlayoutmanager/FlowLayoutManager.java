// Stand-in for the FlowLayoutManager library (not served): a small RecyclerView LayoutManager that lays items out in rows, wrapping at the width, with an optional line limit.
package com.xiaofeng.flowlayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
	private final int maxLines;
	private Alignment alignment = Alignment.LEFT;

	public FlowLayoutManager() {
		this(0);
	}

	/** @param maxLines the number of rows shown; items that would start a further row are left out (0 = no limit) */
	public FlowLayoutManager(int maxLines) {
		this.maxLines = maxLines;
	}

	public FlowLayoutManager setAlignment(Alignment alignment) {
		this.alignment = alignment;
		return this;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Every item is bound and placed in one pass from the top, and no scroll method is overridden,
	 * so this stub never scrolls, unlike the library's FlowLayoutManager, which scrolls
	 * vertically.
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int lines = 0;
		List<View> row = new ArrayList<>();
		int rowWidth = 0;
		int rowHeight = 0;
		for (int i = 0; i < state.getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			int w = getDecoratedMeasuredWidth(child) + margins(child, true);
			int h = getDecoratedMeasuredHeight(child) + margins(child, false);
			if (!row.isEmpty() && rowWidth + w > right - left) {
				layoutRow(row, left, right, top, rowWidth);
				lines++;
				top += rowHeight;
				row.clear();
				rowWidth = 0;
				rowHeight = 0;
			}
			if (maxLines > 0 && lines >= maxLines) {
				removeAndRecycleView(child, recycler);
				break;
			}
			row.add(child);
			rowWidth += w;
			rowHeight = Math.max(rowHeight, h);
		}
		if (!row.isEmpty()) {
			layoutRow(row, left, right, top, rowWidth);
		}
	}

	private int margins(View child, boolean horizontal) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
		return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
	}

	private void layoutRow(List<View> row, int left, int right, int top, int rowWidth) {
		int x = left;
		if (alignment == Alignment.CENTER) {
			x = left + (right - left - rowWidth) / 2;
		} else if (alignment == Alignment.RIGHT) {
			x = right - rowWidth;
		}
		for (View child : row) {
			int w = getDecoratedMeasuredWidth(child) + margins(child, true);
			int h = getDecoratedMeasuredHeight(child) + margins(child, false);
			layoutDecoratedWithMargins(child, x, top, x + w, top + h);
			x += w;
		}
	}
}
