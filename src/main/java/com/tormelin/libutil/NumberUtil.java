package com.tormelin.libutil;

/**
 * Server text for the HTML formatters: line breaks become {@code <br>}.
 */
public class NumberUtil {
	public static String toText(String text) {
		return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	public static String formatText(String text) {
		return toText(text);
	}
}
