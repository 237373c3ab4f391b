package com.tormelin.bookread.ndb.util.html;

import android.text.Spanned;

import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;

/**
 * Styled text from the app's HTML snippets, for the reader's pop-ups.
 */
public class HtmlFormatUtil {

	public static Spanned format(String html) {
		return NdbTagHandlers.fromHtml(html);
	}

	public static Spanned fromHtml(String html) {
		return NdbTagHandlers.fromHtml(html);
	}
}
