package com.tormelin.changdulib.util;

import android.icu.text.Transliterator;

/** Simplified/Traditional Chinese conversion in place, on the platform's ICU transliterators. */
public class ChineseConverter {
	private static ChineseConverter instance;
	private Transliterator toSimplified;
	private Transliterator toTraditional;

	public static synchronized ChineseConverter getInstance() {
		if (instance == null) {
			instance = new ChineseConverter();
		}
		return instance;
	}

	private void convert(StringBuffer buffer, boolean simplified) {
		try {
			if (simplified && toSimplified == null) {
				toSimplified = Transliterator.getInstance("Traditional-Simplified");
			} else if (!simplified && toTraditional == null) {
				toTraditional = Transliterator.getInstance("Simplified-Traditional");
			}
			String out = (simplified ? toSimplified : toTraditional).transliterate(buffer.toString());
			buffer.setLength(0);
			buffer.append(out);
		} catch (Throwable e) {
			Logger.d(e);
		}
	}

	public void toSimplified(StringBuffer buffer) {
		convert(buffer, true);
	}

	public void toTraditional(StringBuffer buffer) {
		convert(buffer, false);
	}
}
