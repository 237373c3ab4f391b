package com.tormelin.component.webviewcache;

import androidx.annotation.Nullable;

/**
 * One step of the web cache: answers the chain's request, or hands it on with chain.process.
 */
public interface WebResourceInterceptor {
    @Nullable
    CDWebResourceResponse load(WebResourceInterceptorChain chain);
}
