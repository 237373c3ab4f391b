package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** The reader pay panel's name for {@link DrawableUtil}. */
public class DrawableUtils extends DrawableUtil {

	/** A gradient with rounded corners and an optional stroke. */
	public static GradientDrawable createRoundedGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
			int strokeColor, float strokeWidth, float radius) {
		return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
	}

	/** A rounded mask of one (half transparent) colour, laid over a disabled item. */
	public static GradientDrawable createMaskDrawable(Context context, int color, float radius) {
		return createRoundDrawable(context, color, radius);
	}
}
