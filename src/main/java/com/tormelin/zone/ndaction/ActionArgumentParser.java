package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlUtils;

/**
 * Splits the text between the parentheses of a link into the action's params, then URL-decodes
 * each value (an encoded value keeps its '&' and '='; a wholly encoded text is decoded first). Two forms:
 * {@code key=value&key=value}, and address first, {@code <url>[,<index>]} (the url also becomes
 * the "url" param, the index the "index" param; for readuserdo they are the readuserdo_url and
 * readuserdo_type params).
 */
public class ActionArgumentParser {
	public static void parseArguments(NdAction.ActionData nda, String actionName, String args) {
		if (args == null) {
			return;
		}
		String raw = args.trim();
		String body = UrlUtils.decode(raw);
		nda.setMessage(body);
		if (body.length() == 0) {
			return;
		}
		if (isAddress(body)) {
			String url = body;
			String index = null;
			int comma = body.lastIndexOf(',');
			if (comma > 0 && TextUtils.isDigitsOnly(body.substring(comma + 1).trim())) {
				url = body.substring(0, comma).trim();
				index = body.substring(comma + 1).trim();
			}
			nda.setUrl(url);
			nda.putParam(NdAction.ActionData.URL, url);
			if (index != null) {
				nda.setIndex(index);
				nda.putParam(NdAction.ActionData.INDEX, index);
			}
			if (NdAction.READ_USER_DO.equals(actionName)) {
				nda.putParam(NdAction.ActionData.READ_USER_DO_URL, url);
				nda.putParam(NdAction.ActionData.READ_USER_DO_TYPE, index);
			}
			return;
		}
		boolean encoded = raw.indexOf('=') < 0;
		for (String pair : (encoded ? body : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			if (!encoded) {
				value = UrlUtils.decode(value);
			}
			nda.putParam(key, value);
			if (!key.equals(key.toLowerCase())) {
				nda.putParam(key.toLowerCase(), value);
			}
		}
		String url = nda.getParam(NdAction.ActionData.URL);
		if (!TextUtils.isEmpty(url)) {
			nda.setUrl(url);
		}
	}

	private static boolean isAddress(String body) {
		String lower = body.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")
				|| lower.startsWith("/") || body.indexOf('=') < 0 || body.indexOf('?') >= 0 && body.indexOf('?') < body.indexOf('=');
	}
}
