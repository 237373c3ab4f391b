/*
 * Holds a loaded resource in memory so the same bytes can be turned into a fresh
 * WebResourceResponse each time it is served.
 */
package com.tormelin.component.webviewcache;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A resource answered by the web cache: its bytes with their type.
 */
public class CDWebResourceResponse {
    public final String mimeType;
    public final String encoding;
    public final int statusCode;
    public final Map<String, String> headers;
    public final byte[] data;

    public CDWebResourceResponse(String mimeType, String encoding, int statusCode, Map<String, String> headers, byte[] data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        // Null headers become an empty map, so the platform response always gets a map.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.data = data;
    }

    public WebResourceResponse toWebResourceResponse() {
        // The reason phrase is "OK" whatever the status code is. Each call wraps the bytes in a
        // new stream, so one cached entry can be served many times.
        return new WebResourceResponse(mimeType, encoding, statusCode, "OK", headers, new ByteArrayInputStream(data));
    }
}
