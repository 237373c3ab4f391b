package com.tormelin.util;

/** Text parts coloured for the HTML the dialogs parse. */
public class ColorTextUtil {

	private ColorTextUtil() {
	}

	/** The text in a font tag of the colour ("#d27900"). */
	public static String wrapColor(String text, String color) {
		return "<font color='" + color + "'>" + (text == null ? "" : text) + "</font>";
	}
}
