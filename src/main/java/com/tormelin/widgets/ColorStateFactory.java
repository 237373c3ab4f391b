package com.tormelin.widgets;

import android.content.res.ColorStateList;

/** Text colours that follow a view's state. */
public class ColorStateFactory {

	private ColorStateFactory() {
	}

	/** disabledColor while disabled, enabledColor otherwise. */
	public static ColorStateList createEnabledColors(int disabledColor, int enabledColor) {
		return new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
				new int[] { disabledColor, enabledColor });
	}

	/** selectedColor while selected, normalColor otherwise. */
	public static ColorStateList createSelectedColors(int normalColor, int selectedColor) {
		return new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { selectedColor, normalColor });
	}
}
