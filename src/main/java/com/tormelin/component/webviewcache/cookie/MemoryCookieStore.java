/*
 * Keeps cookies in memory, grouped by host in an outer map whose values map a name-plus-domain key
 * to the cookie. Only persistent cookies are stored, and a cookie with the same name and domain
 * for a host replaces the earlier one. Reads prune the store: expired cookies are removed from the
 * map as they are met, and only live ones are returned. The outer map is a plain HashMap, while
 * each inner map is concurrent.
 */
package com.tormelin.component.webviewcache.cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存拦截去Cookie实现类
 *
 * @deprecated
 */
@Deprecated
public class MemoryCookieStore implements CookieStore {

    /**
     * Outer keys come from hostKey, so they carry the host_ prefix; inner keys come from
     * cookieKey.
     */
    public final HashMap<String, ConcurrentHashMap<String, Cookie>> cookiesByHost;

    public MemoryCookieStore() {
        cookiesByHost = new HashMap<>();
    }

    @Override
    public void add(HttpUrl uri, Cookie cookie) {

        // Session cookies, which are not persistent, are ignored without notice.
        if (cookie.persistent()) {
            String key = cookieKey(cookie);
            String host = hostKey(uri);
            if (!cookiesByHost.containsKey(host)) {
                cookiesByHost.put(host, new ConcurrentHashMap<String, Cookie>());
            }
            cookiesByHost.get(host).put(key, cookie);
        }
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        String hostKey = hostKey(uri);
        return getCookiesByKey(hostKey);
    }

    public final List<Cookie> getCookiesByKey(String hostKey) {
        ArrayList<Cookie> ret = new ArrayList<Cookie>();
        // A host with no entry yields an empty list rather than null.
        if (cookiesByHost.containsKey(hostKey)) {
            Collection<Cookie> cookies = cookiesByHost.get(hostKey).values();
            for (Cookie cookie : cookies) {
                // 判断是否过期
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    // Removing during iteration over values is allowed because the inner map is a
                    // ConcurrentHashMap.
                    removeCookieByKey(hostKey, cookie);
                } else {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {
        String host = hostKey(uri);
        return removeCookieByKey(host, cookie);
    }

    public final boolean removeCookieByKey(String host, Cookie cookie) {
        boolean result = false;
        String key = cookieKey(cookie);
        if (cookiesByHost.containsKey(host) && cookiesByHost.get(host).containsKey(key)) {
            cookiesByHost.get(host).remove(key);
            result = true;
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        // 清空内存
        cookiesByHost.clear();
        // Always reports success.
        return true;
    }

    @Override
    public List<Cookie> getCookies() {
        ArrayList<Cookie> ret = new ArrayList<Cookie>();
        // Each host goes through getCookiesByKey, so collecting every cookie also drops expired
        // ones from all hosts.
        for (String key : cookiesByHost.keySet()) {
            ret.addAll(getCookiesByKey(key));
        }
        return ret;
    }

    public final String hostKey(HttpUrl uri) {
        // A host that already starts with host_ is used as is, so the prefix is never doubled; for
        // example, a.com becomes host_a.com.
        if (uri.host().startsWith("host_")) {
            return uri.host();
        }
        return "host_" + uri.host();
    }


    public final String cookieKey(Cookie cookie) {
        if (cookie == null) {
            return null;
        } else {
            // Name and domain are joined without a separator, so name sid and domain a.com give
            // the key sida.com.
            return cookie.name() + cookie.domain();
        }
    }

    @Override
    public void add(HttpUrl uri, List<Cookie> cookies) {
        // Expired cookies are skipped here, and the single add then skips any that are not
        // persistent.
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < System.currentTimeMillis()) { // 如果过期，则忽略
                continue;
            }
            add(uri, cookie);
        }
    }
}
