package com.tormelin.common.data;

import android.text.TextUtils;

/** Image links that ask the server for a picture of a given width. */
public class ImageUrlBuilder {

	private ImageUrlBuilder() {
	}

	/** The link with the width parameter added ("...?width=480"); an empty link stays as it is. */
	public static String buildSizedUrl(String url, int width) {
		if (TextUtils.isEmpty(url) || width <= 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "width=" + width;
	}
}
