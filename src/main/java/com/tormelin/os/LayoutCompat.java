package com.tormelin.os;

import android.view.View;
import android.view.ViewGroup;

/** Prepares a screen's root layout inflated without a parent: it gets full-size layout params. */
public class LayoutCompat extends ViewUtil {

	public static void apply(View layout) {
		if (layout != null && layout.getLayoutParams() == null) {
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
