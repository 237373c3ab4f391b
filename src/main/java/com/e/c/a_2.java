package com.e.c;

import android.view.View;

/**
 * View helpers of the shelf's pull layout (the names are those the callers use): the vertical
 * translation of a view, and the pull state shown by a header view.
 */
public class a_2 {

	/** The view's vertical translation. */
	public static float l(View view) {
		return view.getTranslationY();
	}

	/** Moves the view vertically by {@code y} pixels. */
	public static void j(View view, float y) {
		view.setTranslationY(y);
	}

	/** Shows the pull state on the header view: the level of its background (a level-list shows each state). */
	public static void i(View view, int state) {
		if (view.getBackground() != null) {
			view.getBackground().setLevel(state);
		}
	}
}
