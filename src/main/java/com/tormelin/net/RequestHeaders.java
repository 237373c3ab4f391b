package com.tormelin.net;

import java.util.HashMap;

/**
 * Headers sent with every POST of protocol data (the body is a form).
 */
public class RequestHeaders {
	public static HashMap<String, String> getCommonHeaders() {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
}
