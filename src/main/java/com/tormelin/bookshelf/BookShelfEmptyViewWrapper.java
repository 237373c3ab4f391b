/*
 * Wraps a RelativeLayout so that BookShelfBaseLayout treats it as a pull target that is always at
 * top and bottom; canRefresh always returns true.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A wrapper class for the empty view.
 */
public class BookShelfEmptyViewWrapper extends RelativeLayout implements
		Refreshable {
	public BookShelfEmptyViewWrapper(Context context) {
		this(context, null);
	}

	public BookShelfEmptyViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canRefresh() {
		return true;
	}
}
