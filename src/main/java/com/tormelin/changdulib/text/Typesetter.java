package com.tormelin.changdulib.text;

/**
 * Process-wide typesetting choice of the reader: Chinese rules (3: no line may start with closing
 * punctuation, text is justified per character) or western ones (4: lines break between words).
 */
public class Typesetter {
	public static final int MODE_CHINESE = 3;
	public static final int MODE_WESTERN = 4;

	private static volatile int languageMode = MODE_CHINESE;

	public static void setLanguageMode(int mode) {
		languageMode = mode;
	}

	public static int getLanguageMode() {
		return languageMode;
	}
}
