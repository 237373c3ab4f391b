package com.tormelin.netprotocol.netreader;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tormelin.common.CommonSdk;
import com.tormelin.common.SdkCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request URL: {@code <api_url_head>?actionid=N&<own parameters>&<common parameters>}.
 * The common parameters are those CommonInit hands to CommonSdk (appendParams), plus the session
 * id once it is known.
 */
public class NetWriter {
	private static String sessionId;

	private final StringBuffer params = new StringBuffer();

	public NetWriter() {
	}

	public NetWriter append(String key, Object value) {
		append(params, key, value);
		return this;
	}

	public NetWriter append(ContentValues values) {
		if (values != null) {
			for (Map.Entry<String, Object> e : values.valueSet()) {
				append(params, e.getKey(), e.getValue());
			}
		}
		return this;
	}

	/** Appends a ready query fragment ("a=1&b=2"). */
	public NetWriter append(String query) {
		if (!TextUtils.isEmpty(query)) {
			while (query.startsWith("&") || query.startsWith("?")) {
				query = query.substring(1);
			}
			if (query.length() > 0) {
				if (params.length() > 0) {
					params.append('&');
				}
				params.append(query);
			}
		}
		return this;
	}

	/** The URL of action {@code actionId} with this writer's parameters and the common ones. */
	public String url(int actionId) {
		StringBuffer sb = new StringBuffer(apiUrlHead());
		sb.append(sb.indexOf("?") < 0 ? '?' : '&').append("actionid=").append(actionId);
		if (params.length() > 0) {
			sb.append('&').append(params);
		}
		appendBaseParams(sb);
		return sb.toString();
	}

	/** The URL of the request whose action is among this writer's parameters (actionid=N). */
	public String url() {
		StringBuffer sb = new StringBuffer(apiUrlHead());
		sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(params);
		appendBaseParams(sb);
		return sb.toString();
	}

	@Override
	public String toString() {
		return params.toString();
	}

	private static String apiUrlHead() {
		return CommonSdk.apiUrlHead == null ? "" : CommonSdk.apiUrlHead;
	}

	private static void appendBaseParams(StringBuffer sb) {
		SdkCallback callback = CommonSdk.getCallback();
		if (callback != null) {
			callback.appendParams(sb);
		}
		if (!TextUtils.isEmpty(sessionId)) {
			append(sb, "sessionid", sessionId);
		}
	}

	public static void append(StringBuffer sb, String key, Object value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (sb.length() > 0) {
			char last = sb.charAt(sb.length() - 1);
			if (last != '?' && last != '&') {
				sb.append('&');
			}
		}
		sb.append(key).append('=').append(encode(value == null ? "" : String.valueOf(value)));
	}

	public static void setSessionID(String id) {
		sessionId = id;
	}

	/** Adds the common parameters to a URL that has a query ({@code hasQuery}) or not yet. */
	public static String addBaseParatoUrl(String url, boolean hasQuery) {
		if (url == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(url);
		if (!hasQuery && url.indexOf('?') < 0) {
			sb.append('?');
		}
		appendBaseParams(sb);
		return sb.toString();
	}

	/** Signs a finished URL: md5 of everything after '?' as the last parameter. */
	public static String finalSign(String url) {
		if (url == null) {
			return null;
		}
		int q = url.indexOf('?');
		String query = q < 0 ? "" : url.substring(q + 1);
		return url + (q < 0 ? "?" : "&") + "finalsign=" + getMd5String(query);
	}

	public static String getMd5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The common parameters one by one, in order (for pages that add them themselves). */
	public static LinkedHashMap<String, Object> splitParametersLinked() {
		StringBuffer sb = new StringBuffer();
		appendBaseParams(sb);
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		for (String pair : sb.toString().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String decode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
