package com.tormelin.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with every POST of protocol data (the body is a form).
 */
public class RequestHeaders {
	public static Map<String, String> getCommonHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
}
