/*
 * Percent-encodes text with java.net.URLEncoder; the one-argument form uses UTF-8, where spaces
 * become '+'.
 */
package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL encoding of query values. */
public class UrlEncoder {

	public static String encode(String s, String enc) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, enc);
	}

	/** UTF-8; null stays null. */
	public static String encode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Returns the text unencoded; UTF-8 is a required charset.
			return s;
		}
	}
}
