package com.tormelin.util;

import com.tormelin.changdulib.util.ChineseConverter;

/**
 * The reader's Simplified/Traditional switch: the default language is Simplified, the switched
 * one Traditional ({@code ReadSettings.isLanguageSwitched()}).
 */
public class LanguageConverter extends ChineseConverter {
	private static LanguageConverter instance;

	public static synchronized LanguageConverter getInstance() {
		if (instance == null) {
			instance = new LanguageConverter();
		}
		return instance;
	}

	public String toSimplified(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		StringBuffer buffer = new StringBuffer(text);
		toSimplified(buffer);
		return buffer.toString();
	}

	public String toTraditional(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		StringBuffer buffer = new StringBuffer(text);
		toTraditional(buffer);
		return buffer.toString();
	}

	/** To the switched language (Traditional). */
	public String convert(String text) {
		return toTraditional(text);
	}

	public void convert(StringBuffer buffer) {
		toTraditional(buffer);
	}

	/** Back to the default language (Simplified). */
	public void restore(StringBuffer buffer) {
		toSimplified(buffer);
	}

	public String convertToSwitched(String text) {
		return toTraditional(text);
	}

	public String convertToDefault(String text) {
		return toSimplified(text);
	}
}
