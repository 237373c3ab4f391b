/*
 * Connects OkHttp's cookie handling to the WebView CookieManager, so OkHttp requests send the
 * cookies the WebView holds and cookies from responses go into the WebView store. Before cookies
 * are returned or stored, they pass through the load or save interceptor list on the shared
 * CDCookieManager instance, and each interceptor receives the previous one's output. Both methods
 * are synchronized on this jar.
 */
package com.tormelin.component.webviewcache.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * WebView中Cookie管理类
 */
public class CookieJarImpl implements CookieJar {

    public CDCookieManager cookieManager;

    public CookieJarImpl() {
        cookieManager = CDCookieManager.getInstance();
    }

    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String cookie = CookieManager.getInstance().getCookie(url.toString());
        if (!TextUtils.isEmpty(cookie)) {
            // The manager returns every cookie for the URL as one string of pairs joined by
            // semicolons; each piece is parsed against the URL, and pieces that Cookie.parse
            // rejects with null are dropped.
            String[] cookieList = cookie.split(";");
            for (String aCookie : cookieList) {
                Cookie parse = Cookie.parse(url, aCookie);
                if (parse != null) {
                    cookies.add(parse);
                }
            }
        }

        if (cookieManager.loadInterceptors != null && !cookieManager.loadInterceptors.isEmpty()) {
            List<Cookie> cookieList = cookies;
            for (CookieInterceptor cookieInterceptor : cookieManager.loadInterceptors) {
                // Each interceptor may replace the list, and the last one's result is returned.
                cookieList = cookieInterceptor.newCookies(url, cookieList);
            }
            cookies = cookieList;
        }
        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> cookieList = cookies;

        if (cookieManager.saveInterceptors != null && !cookieManager.saveInterceptors.isEmpty()) {
            for (CookieInterceptor cookieInterceptor : cookieManager.saveInterceptors) {
                cookieList = cookieInterceptor.newCookies(url, cookieList);
            }
        }

        CookieManager manager = CookieManager.getInstance();
        // Cookie acceptance is switched on before writing so the manager stores the cookies set
        // below.
        manager.setAcceptCookie(true);
        for (Cookie cookie : cookieList) {
            // Each cookie is written in its Set-Cookie text form under the request URL.
            manager.setCookie(url.toString(), cookie.toString());
        }
    }

}
