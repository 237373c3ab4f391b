package com.tormelin.os;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers kept in one place for the screens.
 */
public class ViewUtil {
	public static void setBackground(View view, Drawable drawable) {
		if (view != null) {
			view.setBackground(drawable);
		}
	}

	public static void setBackgroundDrawable(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	/** Gives a view built in code the layout params it needs before it is measured. */
	public static void prepareView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
