package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Parsing of ndaction: links for the reader.
 */
public class NdActionParser {

	/** A parsed ndaction: link that also tells the resource (book) it is about. */
	public static class Action extends NdAction.Entity {
		public Action(String rawUrl) {
			super(rawUrl);
		}

		/** The parsed link, or null when it is not an ndaction: link. */
		public static Action parse(String url) {
			NdAction.ActionData data = NdAction.ActionData.parse(url);
			return data == null ? null : fill(data, new Action(data.getRawUrl()));
		}

		/**
		 * The resource id: the action's "resourceid" parameter, else the "resourceid" or "id"
		 * query parameter of the link's URL; "" when there is none.
		 */
		public String getResourceId() {
			String id = getParam("resourceid");
			if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(getUrl())) {
				try {
					Uri uri = Uri.parse(getUrl());
					id = uri.getQueryParameter("resourceid");
					if (TextUtils.isEmpty(id)) {
						id = uri.getQueryParameter("id");
					}
				} catch (Exception e) {
					id = null;
				}
			}
			return id == null ? "" : id;
		}
	}
}
