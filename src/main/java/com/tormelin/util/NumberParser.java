package com.tormelin.util;

/**
 * Numbers from text that may be empty or malformed.
 */
public class NumberParser {

	/** The number in the text, 0 when there is none. */
	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int parseInt(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** True when the text is a whole number. */
	public static boolean isNumber(String text) {
		if (text == null || text.trim().length() == 0) {
			return false;
		}
		try {
			Long.parseLong(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
