package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picker of the reader's colour schemes; {@link #DEFAULT_VALUE} is the position a
 * scheme file gives when it names none.
 */
public class ColorPickerView extends View {
	public static final String DEFAULT_VALUE = "0";

	public ColorPickerView(Context context) {
		super(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
