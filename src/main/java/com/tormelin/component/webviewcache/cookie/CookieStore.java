package com.tormelin.component.webviewcache.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where the web cache keeps the cookies of its own requests.
 */
public interface CookieStore {
    void add(HttpUrl uri, Cookie cookie);

    void add(HttpUrl uri, List<Cookie> cookies);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
