package com.tormelin.chapterbuy;

import java.net.URLEncoder;

/**
 * Encodes every character, including "/", then writes spaces as %20 instead of "+".
 */
public class UrlEncoder {
    public static String encode(String url) {
        return URLEncoder.encode(url).replace("+", "%20");
    }
}
