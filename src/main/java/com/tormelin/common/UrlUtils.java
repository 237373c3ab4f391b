package com.tormelin.common;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Links of the app's web pages: the session parameters a page needs, decoding, escaping for
 * JavaScript and resolving against the page's address.
 */
public class UrlUtils {
	private static final String[] SESSION_PARAMS = {"sessionId", "MobileKey", "sign", "ver", "mt"};

	/** The link with the session parameters (sessionId, MobileKey, sign, ver, mt) appended. */
	public static String buildUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return AppHelper.appendSessionParams(url.indexOf('?') < 0 ? url + "?" : url);
	}

	/** The link with its session parameters replaced by the current ones (after a sign-in). */
	public static String rebuildUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		int q = url.indexOf('?');
		if (q >= 0) {
			StringBuilder kept = new StringBuilder(url.substring(0, q + 1));
			for (String pair : url.substring(q + 1).split("&")) {
				String name = pair.indexOf('=') < 0 ? pair : pair.substring(0, pair.indexOf('='));
				boolean session = false;
				for (String p : SESSION_PARAMS) {
					session |= p.equalsIgnoreCase(name);
				}
				if (!session && pair.length() > 0) {
					if (kept.charAt(kept.length() - 1) != '?') {
						kept.append('&');
					}
					kept.append(pair);
				}
			}
			url = kept.toString();
		}
		return buildUrl(url);
	}

	public static String prepareUrl(Context context, String url) {
		return buildUrl(url);
	}

	public static String formatUrl(String url) {
		return buildUrl(url);
	}

	/** URL-decoded text; the text itself when it is not valid. */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** Text that can stand inside a single-quoted JavaScript string. */
	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/** A link relative to the page's address made absolute. */
	public static String resolve(String base, String url) {
		if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
			return url;
		}
		try {
			return new URL(new URL(base), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}
}
