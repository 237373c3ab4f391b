/*
 * Builds a full-size ListView inside a FrameLayout when it is constructed and exposes it, its
 * footer and its scroll listener to callers. BookShelfBaseLayout reaches the list through
 * getListView and reads its first and last visible positions to decide whether a pull may start.
 * canRefresh always returns true.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A wrapper class for the list view.
 */
public class BookShelfListViewWrapper extends FrameLayout implements
		Refreshable {
	private ListView listView;

	public BookShelfListViewWrapper(Context context) {
		this(context, null);
	}

	public BookShelfListViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	/**
	 * The transparent selector, zero fading edge and transparent cache hint keep the rows from
	 * drawing highlights or edge shading over the shelf background. The list is added with
	 * fill-parent size, so it takes the whole wrapper.
	 */
	private void initListView() {
		LayoutParams wrapperParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listView = new ListView(getContext());
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		addView(listView, wrapperParams);
	}

	public void addFooter(View view) {
		listView.addFooterView(view);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}
}
