package com.tormelin.component.webviewcache.cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookie interceptors of the web cache's requests: load interceptors run on cookies sent,
 * save interceptors on cookies received, in the order added.
 */
public class CDCookieManager {
    private static final CDCookieManager INSTANCE = new CDCookieManager();

    public final List<CookieInterceptor> loadInterceptors = new ArrayList<>();
    public final List<CookieInterceptor> saveInterceptors = new ArrayList<>();

    public static CDCookieManager getInstance() {
        return INSTANCE;
    }

    public void addLoadInterceptor(CookieInterceptor interceptor) {
        loadInterceptors.add(interceptor);
    }

    public void addSaveInterceptor(CookieInterceptor interceptor) {
        saveInterceptors.add(interceptor);
    }
}
