package com.tormelin.zone;

import com.tormelin.zone.ndaction.NdAction;

/**
 * The kind of online book a primeval (ndaction:) URL opens.
 */
public class ZoneUtil {

	/**
	 * ZoneTypes.LISTEN_BOOK for a listening link, ZoneTypes.ONLINE_COMIC for a comic, otherwise
	 * ZoneTypes.ONLINE_BOOK; 0 when the URL is not an ndaction: link.
	 */
	public static int getBookType(String primevalUrl) {
		NdAction.ActionData data = NdAction.ActionData.parse(primevalUrl);
		if (data == null) {
			return 0;
		}
		String name = data.getActionName();
		if (NdAction.LISTEN_ONLINE.equals(name) || NdAction.LISTEN_BOOK.equals(name)) {
			return ZoneTypes.LISTEN_BOOK;
		}
		if (NdAction.READ_COMIC.equals(name)) {
			return ZoneTypes.ONLINE_COMIC;
		}
		return ZoneTypes.ONLINE_BOOK;
	}
}
