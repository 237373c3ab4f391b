package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

import java.util.ArrayList;

/**
 * The style (portal) pages of the store: the request base and the data an item of a page is
 * built from.
 */
public class StyleHelper {

	/** What a style item shows (one entry of a portal page). */
	public static class StyleInfo {
		public ProtocolData.PortalForm form;
	}

	/** The tab a grouped style item has selected among its forms. */
	public static class StyleSelection {
		public int selectedIndex;
		private final ArrayList<ProtocolData.PortalForm> forms = new ArrayList<ProtocolData.PortalForm>();

		public ArrayList<ProtocolData.PortalForm> getForms() {
			return forms;
		}

		/** The form at the index, or null outside the list. */
		public ProtocolData.PortalForm getForm(int index) {
			return index >= 0 && index < forms.size() ? forms.get(index) : null;
		}
	}

	/** The reader-action request URL the style pages send their switches to. */
	public static String getBaseUrl() {
		return new NetWriter().url(ReaduserdoNdAction.ACTION_READ_USER_DO);
	}

	/** The URL ready for appending parameters: "" for null, and ending in '?' or '&'. */
	public static String formatUrl(String url) {
		if (url == null || url.length() == 0) {
			return "";
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?");
	}
}
