package com.tormelin.request;

import java.nio.charset.StandardCharsets;

/**
 * The body of a form POST: {@code name=value&name=value} (values already encoded by the caller),
 * as UTF-8 bytes.
 */
public class PostEncoder {
	public static class RequestParam {
		public final String name;
		public final String value;

		public RequestParam(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public static byte[] encode(RequestParam... params) {
		StringBuilder sb = new StringBuilder();
		for (RequestParam p : params) {
			if (p == null || p.name == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p.name).append('=').append(p.value == null ? "" : p.value);
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
