package com.tormelin.common.view;

import android.view.View;
import android.view.ViewGroup;

/** Sizes of laid-out views. */
public class ViewMeasureUtil {

	private ViewMeasureUtil() {
	}

	/** The sum of the measured widths of the group's children (a row of items). */
	public static int getChildrenWidth(ViewGroup group) {
		int width = 0;
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child != null) {
					width += child.getMeasuredWidth();
				}
			}
		}
		return width;
	}
}
