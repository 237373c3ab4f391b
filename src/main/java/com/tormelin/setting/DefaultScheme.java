package com.tormelin.setting;

/** The scheme installed when no saved scheme exists: the first built-in one. */
public class DefaultScheme {

	public static ColorScheme create() {
		return BackPageSchemes.loadSchemeFromAssets(1);
	}
}
