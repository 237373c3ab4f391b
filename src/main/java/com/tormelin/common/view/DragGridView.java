package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of the reader's bottom menu (its items as cells). */
public class DragGridView extends GridView {

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
