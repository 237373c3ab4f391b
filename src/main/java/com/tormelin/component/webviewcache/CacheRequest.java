package com.tormelin.component.webviewcache;

import java.util.HashMap;
import java.util.Map;

/**
 * A resource request of a page, as the web cache sees it.
 */
public class CacheRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;

    public CacheRequest(String url, String method, Map<String, String> headers) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public String getUrl() {
        return url;
    }
}
