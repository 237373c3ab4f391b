package com.tormelin.bookread.ndb.parser.html;

import android.text.Html;
import android.text.Spanned;

import com.tormelin.htmlfont.FontTagHandler;

/**
 * Turns the app's HTML snippets (with its own "fontc" tags for size, colour, strike-through and
 * clicks) into styled text.
 */
public class NdbTagHandlers {

	/** A handler of the app's own tags. */
	public interface TagHandlerListener extends Html.TagHandler {
	}

	public static Spanned parse(String html) {
		return fromHtml(html);
	}

	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, null, new FontTagHandler());
	}
}
