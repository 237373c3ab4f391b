package com.tormelin.common.widget.PagedView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view shown page by page; its listeners hear of page changes and of the scroll between pages. */
public class PagedView extends FrameLayout {

	public PagedView(Context context) {
		super(context);
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface PagedViewListener {
	}

	public interface OnPageChangedListener {
		void onPageChanged(PagedView view, int oldPage, int newPage);

		void onScrollStarted(PagedView view);

		void onScrollFinished(PagedView view);
	}
}
