package com.tormelin.component.webviewcache.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Rewrites the cookies loaded for, or saved from, a request of the web cache.
 */
public interface CookieInterceptor {
    List<Cookie> newCookies(HttpUrl url, List<Cookie> cookies);
}
