/*
 * Gives the mall screens three names that pass straight on to DrawableUtil's shape and gradient
 * builders, with no logic of their own.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** The mall screens' name for {@link DrawableUtil}. */
public class BackgroundDrawables extends DrawableUtil {

	public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
		return createShape(context, fillColor, strokeColor, strokeWidth, radius);
	}

	/**
	 * Eight radii, two per corner, take the place of the single radius.
	 */
	public static GradientDrawable createDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
		return createShape(context, fillColor, strokeColor, strokeWidth, radii);
	}

	/** A gradient centred at (centerX, centerY), with stroke and corner radius. */
	public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
			float centerX, float centerY, int strokeColor, float strokeWidth, float radius) {
		// Goes to the centred overload, which builds the stroked, rounded gradient first and then
		// moves its centre.
		return createGradientDrawable(context, colors, orientation, centerX, centerY, strokeColor, strokeWidth, radius);
	}
}
