/*
 * Runs WebResourceInterceptor objects in list order: each process call advances a shared index and
 * passes this chain to the next interceptor's load, which continues by calling process again.
 */
package com.tormelin.component.webviewcache;

import androidx.annotation.Nullable;

import java.util.List;

public class WebResourceInterceptorChain {

    public CacheRequest request;
    public List<WebResourceInterceptor> interceptors;
    /**
     * Starts at -1 so the first process call reaches index 0; nothing here resets it.
     */
    public int index = -1;

    public WebResourceInterceptorChain(List<WebResourceInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    @Nullable
    public CDWebResourceResponse process(CacheRequest request) {
        index++;
        // With two interceptors, the third process call returns null.
        if (index >= interceptors.size()) {
            return null;
        }
        this.request = request;
        return interceptors.get(index).load(this);
    }

    public CacheRequest getRequest() {
        return request;
    }
}
