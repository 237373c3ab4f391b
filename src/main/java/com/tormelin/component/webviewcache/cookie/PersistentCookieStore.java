/*
 * Implements the cookie store interface with the same key scheme as the in-memory store: hosts are
 * prefixed with host_ and cookies are keyed by name plus domain. A flag decides whether session
 * cookies are dropped as soon as add is called. The list form of add skips expired cookies and
 * passes the rest one at a time to the single add.
 */
package com.tormelin.component.webviewcache.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化Cookie实现类
 */
@Deprecated
public class PersistentCookieStore implements CookieStore {

    /**
     * When true, add returns at once for cookies that are not persistent; the field defaults to
     * false.
     */
    public boolean omitNonPersistentCookies;

    public void setOmitNonPersistentCookies(boolean omitNonPersistentCookies) {
        this.omitNonPersistentCookies = omitNonPersistentCookies;
    }

    @Override
    public void add(HttpUrl uri, Cookie cookie) {
        if (omitNonPersistentCookies && !cookie.persistent()) {
            return;
        }
        String name = cookieKey(cookie);
        String host = hostKey(uri);
        // 没有可用的存储，存取操作均抛出空指针异常
        throw new NullPointerException();
    }

    public final String hostKey(HttpUrl uri) {
        // Already-prefixed hosts are returned unchanged, so host_a.com stays host_a.com while
        // a.com becomes host_a.com.
        if (uri.host().startsWith("host_")) {
            return uri.host();
        }
        return "host_" + uri.host();
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        String host = hostKey(uri);
        List<Cookie> list = new ArrayList<>();
        throw new NullPointerException();
    }

    @Override
    public List<Cookie> getCookies() {
        List<Cookie> finalCookies = new ArrayList<>();
        throw new NullPointerException();
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {
        String host = hostKey(uri);
        String key = cookieKey(cookie);
        throw new NullPointerException();
    }

    @Override
    public boolean removeAll() {
        throw new NullPointerException();
    }

    /**
     * 缓存的KEY
     *
     * @param cookie cookie对象
     * @return key = name + domain
     */
    public final String cookieKey(Cookie cookie) {
        if (cookie == null) {
            return null;
        } else {
            return cookie.name() + cookie.domain();
        }
    }

    @Override
    public void add(HttpUrl uri, List<Cookie> cookies) {
        // Expiry is checked here, before the persistence filter in the single add.
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < System.currentTimeMillis()) { // 如果过期，则忽略
                continue;
            }
            add(uri, cookie);
        }
    }
}
