package com.tormelin.changdulib;

/** Text shown in titles, in the app's Chinese script (see {@link LocaleHelper#localize}). */
public class TextFormatter {

	public static String format(String text) {
		return LocaleHelper.localize(text);
	}
}
