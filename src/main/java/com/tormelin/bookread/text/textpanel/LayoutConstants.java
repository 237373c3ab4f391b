package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.content.res.Resources;

import com.tormelin.setting.ReadSettings;

/**
 * Page geometry shared by the painters and paragraph layouts, in pixels: the text margins from
 * the reader settings, the x every line starts at, and the screen insets. {@link #update} reads
 * them again after the settings or the screen changed.
 */
public class LayoutConstants {

	/** The x of the first character of a line. */
	public static final float BASE_POS = 0f;

	public static int LEFT_MARGIN = dip(15);
	public static int RIGHT_MARGIN = dip(15);
	/** Space kept free at the end of a line. */
	public static int MARGIN = dip(2);
	/** Extra offset of the first line of a page. */
	public static int LEFT_INSET = 0;
	/** Room an ellipsis needs at the edge of a line. */
	public static int edgeMargin = dip(4);

	private static final int[] insets = new int[4];
	private static final int[] layoutSizes = { dip(24), dip(4) };

	private static int dip(float value) {
		return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** Left, top (the status bar when it shows), right and bottom insets of the page. */
	public static int[] getInsets() {
		return insets;
	}

	/** The height of the page's status line and the vertical offset of its text. */
	public static int[] getLayoutSizes() {
		return layoutSizes;
	}

	public static void update(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		ReadSettings settings = ReadSettings.getInstance();
		LEFT_MARGIN = (int) (settings.getLeftMargin() * density + 0.5f);
		RIGHT_MARGIN = (int) (settings.getRightMargin() * density + 0.5f);
		MARGIN = (int) (2 * density + 0.5f);
		edgeMargin = (int) (4 * density + 0.5f);
		int statusBar = 0;
		if (!settings.isFullScreen()) {
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		}
		insets[1] = statusBar;
		layoutSizes[0] = (int) (24 * density + 0.5f);
		layoutSizes[1] = (int) (4 * density + 0.5f);
	}

	/** Left, top, right and bottom padding of the page text, in px. */
	public static int[] getPadding() {
		return new int[] { LEFT_MARGIN, insets[1], RIGHT_MARGIN, insets[3] };
	}
}
