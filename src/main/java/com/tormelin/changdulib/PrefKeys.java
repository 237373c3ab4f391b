package com.tormelin.changdulib;

/** Preference keys of the library, and the display conversion of titles. */
public class PrefKeys {
	/** The chosen content language id (AppStorage int). */
	public static final String LANGUAGE_ID = "languageId";
	public static final String languageKey = LANGUAGE_ID;

	/** A title in the app's Chinese script (see {@link LocaleHelper#localize}). */
	public static String convert(String text) {
		return LocaleHelper.localize(text);
	}
}
