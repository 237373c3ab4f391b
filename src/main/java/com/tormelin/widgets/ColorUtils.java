package com.tormelin.widgets;

/** Colour arithmetic of the pay panels. */
public class ColorUtils {

	private ColorUtils() {
	}

	/** The colour at the given opacity (0..1): blendColor(BLACK, 0.4f) is a 40 % black. */
	public static int blendColor(int color, float alpha) {
		int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
		return (a << 24) | (color & 0x00ffffff);
	}
}
