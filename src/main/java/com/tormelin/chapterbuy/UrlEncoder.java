package com.tormelin.chapterbuy;

/**
 * Encodes every character, including "/", as UTF-8, then writes spaces as %20 instead of "+".
 */
public class UrlEncoder {
    public static String encode(String url) {
        return com.tormelin.changdulib.util.UrlEncoder.encode(url).replace("+", "%20");
    }
}
