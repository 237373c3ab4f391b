package com.tormelin.zone.personal;

import android.content.ContentValues;

import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.Serializable;

/**
 * What a "meta detail" page (a personal-centre list such as the messages) shows, and the URL of
 * the requests made for it.
 */
public class MetaDetailHelper {

	/** A page of the personal centre: its code, title, icon and layout template. */
	public static class Entry implements Serializable {
		/** How the page is laid out. */
		public enum Templet {
			/** Chosen from the page's data. */
			auto,
			/** A plain list. */
			list
		}

		public Templet templet = Templet.auto;
		public String code;
		public String title;
		public String iconResURL;
	}

	/** URL of the request with the action id and the given parameters (none when null). */
	public static String getUrl(int actionId, ContentValues params) {
		NetWriter writer = new NetWriter();
		if (params != null) {
			writer.append(params);
		}
		return writer.url(actionId);
	}
}
