package com.tormelin.request;

import com.tormelin.net.RequestHeaders;

import java.util.HashMap;

/**
 * {@link PostEncoder} under the name the shelf's book-update sync uses, with the headers of a form
 * POST.
 */
public class RequestBodyHelper extends PostEncoder {
	public static byte[] buildBody(RequestParam... params) {
		return encode(params);
	}

	public static HashMap<String, String> getHeaders() {
		return RequestHeaders.getCommonHeaders();
	}
}
