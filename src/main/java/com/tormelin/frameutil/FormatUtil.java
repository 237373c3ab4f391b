package com.tormelin.frameutil;

import java.util.Locale;

/**
 * String.format with a fixed locale, so digits stay ASCII whatever the device language.
 */
public class FormatUtil {
	public static String format(String pattern, Object... args) {
		return String.format(Locale.ENGLISH, pattern, args);
	}
}
