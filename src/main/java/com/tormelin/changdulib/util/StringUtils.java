package com.tormelin.changdulib.util;

/** Text checks used across the app. */
public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}
}
