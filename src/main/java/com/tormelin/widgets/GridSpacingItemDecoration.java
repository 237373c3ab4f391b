package com.tormelin.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns: horizontal spacing between columns,
 * vertical spacing between rows, and around the grid too when includeEdge.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int spanCount;
	private final int horizontalSpacing;
	private final int verticalSpacing;
	private boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
		this.spanCount = Math.max(1, spanCount);
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		this.includeEdge = includeEdge;
	}

	public void setIncludeEdge(boolean includeEdge) {
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position < 0) {
			return;
		}
		int column = position % spanCount;
		if (includeEdge) {
			outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
			outRect.right = (column + 1) * horizontalSpacing / spanCount;
			if (position < spanCount) {
				outRect.top = verticalSpacing;
			}
			outRect.bottom = verticalSpacing;
		} else {
			outRect.left = column * horizontalSpacing / spanCount;
			outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
			if (position >= spanCount) {
				outRect.top = verticalSpacing;
			}
		}
	}
}
