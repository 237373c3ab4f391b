package com.tormelin.skin;

/**
 * Maps a scheme name saved by an older version to the name the current schemes use. The current
 * schemes keep their names, so a name maps to itself.
 */
public class SchemeConverter {

	public String convert(String schemeName) {
		return schemeName;
	}
}
