package com.tormelin.zone;

import com.tormelin.zone.ndaction.NdAction;

/**
 * Reads the reader's primeval URL (the ndaction: link a book was opened with).
 */
public class UrlParser {

	/** The parsed link, or null when the URL is not an ndaction: link. */
	public static NdAction.ActionData parse(String url) {
		return NdAction.ActionData.parse(url);
	}
}
