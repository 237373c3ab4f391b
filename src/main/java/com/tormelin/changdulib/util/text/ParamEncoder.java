package com.tormelin.changdulib.util.text;

import com.tormelin.changdulib.util.UrlEncoder;

/** Encodes a request parameter value (UTF-8 URL encoding). */
public class ParamEncoder {

	public static String encode(String param) {
		return UrlEncoder.encode(param);
	}
}
