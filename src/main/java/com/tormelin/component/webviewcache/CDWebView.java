/*
 * Sets up the page bridge in the constructor and puts a CacheClient in front of any WebViewClient
 * the screen sets. For cacheable GET requests, the client runs an interceptor chain: the memory
 * interceptor answers a hit, or passes a miss on through chain.process to the network interceptor,
 * then keeps 200 answers. The cache is an access-ordered map capped by total byte size, and it is
 * locked on itself because requests are intercepted away from the caller's thread. Anything not
 * answered this way goes to the screen's own client.
 */
package com.tormelin.component.webviewcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.component.webviewcache.cookie.CookieJarImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The web view of the H5 pages: a JS bridge (window.cdJsBridge, see CDJsInterface) whose requests
 * reach the screen through its CDWebViewJsBridgeListener, and an optional cache of the pages'
 * GET resources (kept in memory up to the cache size; URLs starting with a black-list entry are
 * never cached).
 */
public class CDWebView extends WebView {
    /**
     * The bridge is registered in the constructor, so pages loaded into this view can reach it as
     * window.cdJsBridge.
     */
    public static final String JS_BRIDGE_NAME = "cdJsBridge";

    private CDWebViewJsBridgeListener cdJsBridgeListener;
    private final CDJsInterface jsInterface = new CDJsInterface();
    private boolean enableCustomCache;
    /**
     * 100 MiB, that is 104,857,600 bytes of response data. Setting a lower value trims the cache
     * at once.
     */
    private long cacheSize = 100 * 1024 * 1024;
    private List<String> cacheBlackList = new ArrayList<>();
    /**
     * Access order true: each get or put moves the entry to the end. Iteration therefore starts at
     * the least recently used entry, which is the one trimCache drops first.
     */
    private final LinkedHashMap<String, CDWebResourceResponse> cache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * The sum of data lengths of the entries; it is changed only while holding the cache lock.
     */
    private long cachedBytes;
    private OkHttpClient httpClient;

    public CDWebView(Context context) {
        this(context, null);
    }

    public CDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The interface is given this view before it is registered, so a call that arrives early
        // already has its web view.
        jsInterface.setWebView(this);
        addJavascriptInterface(jsInterface, JS_BRIDGE_NAME);
    }

    /**
     * The URL with each parameter appended, unless the URL already names it.
     */
    public static String parseHtmlUrl(String url, Map<String, Object> params) {
        // With nothing to add, the same string is returned.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        int hash = url.indexOf('#');
        // Parameters must go before any fragment; the part from '#' on is appended again at the
        // end.
        String base = hash < 0 ? url : url.substring(0, hash);
        StringBuilder sb = new StringBuilder(base);
        boolean hasQuery = base.contains("?");
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getKey() == null || uri.getQueryParameter(e.getKey()) != null) {
                continue;
            }
            sb.append(hasQuery ? '&' : '?').append(Uri.encode(e.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(e.getValue())));
            // After the first parameter, each later one is joined with '&'.
            hasQuery = true;
        }
        if (hash >= 0) {
            sb.append(url.substring(hash));
        }
        return sb.toString();
    }

    public CDWebViewJsBridgeListener getCdJsBridgeListener() {
        return cdJsBridgeListener;
    }

    public void setCdJsBridgeListener(CDWebViewJsBridgeListener listener) {
        this.cdJsBridgeListener = listener;
    }

    /** Calls the page's function with the answer's parameters and the request's token. */
    public void runJavaScript(String function, String params, String token) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // Both arguments are quoted as JSON string literals, so quotes in them cannot end the
        // argument. Example: function cb, params {"a":1}, token t gives cb("{\"a\":1}","t").
        String js = "javascript:" + function + "(" + JSONObject.quote(params == null ? "" : params) + ","
                + JSONObject.quote(token == null ? "" : token) + ")";
        evaluateJavascript(js, null);
    }

    /** The page's timers and media run only while the screen is shown. */
    public void notifyVisible(boolean visible) {
        if (visible) {
            onResume();
        } else {
            onPause();
        }
    }

    public void setEnableCustomCache(boolean enable) {
        this.enableCustomCache = enable;
    }

    public void setCacheSize(long size) {
        this.cacheSize = size;
        // Trimming at once keeps cachedBytes within the new cap.
        trimCache();
    }

    public void setCacheBlackList(List<String> blackList) {
        // Null is stored as an empty list, so isCacheable can loop over it without a check.
        this.cacheBlackList = blackList == null ? new ArrayList<String>() : blackList;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Each non-null client is wrapped so the cache runs before it; null passes through
        // unchanged.
        super.setWebViewClient(client == null ? null : new CacheClient(client));
    }

    @Override
    public void destroy() {
        // The bridge is detached and the cache emptied under its lock before the platform destroy
        // runs.
        jsInterface.setWebView(null);
        synchronized (cache) {
            cache.clear();
            cachedBytes = 0;
        }
        super.destroy();
    }

    boolean isCacheable(CacheRequest request) {
        // Only GET requests over http or https are cached, and only when the custom cache is on.
        if (!enableCustomCache || !"GET".equalsIgnoreCase(request.method)) {
            return false;
        }
        if (request.url == null || !(request.url.startsWith("http://") || request.url.startsWith("https://"))) {
            return false;
        }
        for (String black : cacheBlackList) {
            if (request.url.startsWith(black)) {
                return false;
            }
        }
        return true;
    }

    private void trimCache() {
        synchronized (cache) {
            Iterator<Map.Entry<String, CDWebResourceResponse>> it = cache.entrySet().iterator();
            // Removes entries from the least recently used end until the total fits. A response
            // that alone is larger than cacheSize is removed again right after it is added.
            while (cachedBytes > cacheSize && it.hasNext()) {
                cachedBytes -= it.next().getValue().data.length;
                it.remove();
            }
        }
    }

    /** Answers from the memory cache. */
    private final WebResourceInterceptor memoryInterceptor = new WebResourceInterceptor() {
        @Override
        public CDWebResourceResponse load(WebResourceInterceptorChain chain) {
            CacheRequest request = chain.getRequest();
            CDWebResourceResponse cached;
            synchronized (cache) {
                // Looking the entry up also marks it as recently used.
                cached = cache.get(request.url);
            }
            if (cached != null) {
                return cached;
            }
            CDWebResourceResponse response = chain.process(request);
            // Only status 200 is kept; other answers still go back to the web view, uncached.
            if (response != null && response.statusCode == 200) {
                synchronized (cache) {
                    cache.put(request.url, response);
                    cachedBytes += response.data.length;
                }
                // Runs after the put block; trimCache takes the same lock itself.
                trimCache();
            }
            return response;
        }
    };

    /** Fetches the resource, with the web view's cookies. */
    private final WebResourceInterceptor networkInterceptor = new WebResourceInterceptor() {
        @Override
        public CDWebResourceResponse load(WebResourceInterceptorChain chain) {
            CacheRequest request = chain.getRequest();
            if (httpClient == null) {
                // Built once on first use, with a CookieJarImpl.
                httpClient = new OkHttpClient.Builder().cookieJar(new CookieJarImpl()).build();
            }
            Request.Builder builder = new Request.Builder().url(request.url);
            // The page's request headers are sent on unchanged.
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            // try-with-resources closes the response, but only after body.bytes() has read all of
            // it.
            try (Response response = httpClient.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                if (body == null) {
                    return null;
                }
                // Without a content type the answer is treated as text/html in UTF-8. A content
                // type without a charset gives a null encoding.
                String mime = "text/html";
                String encoding = "UTF-8";
                if (body.contentType() != null) {
                    mime = body.contentType().type() + "/" + body.contentType().subtype();
                    encoding = body.contentType().charset() != null ? body.contentType().charset().name() : null;
                }
                Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    // Each header name keeps one value.
                    headers.put(name, response.header(name));
                }
                return new CDWebResourceResponse(mime, encoding, response.code(), headers, body.bytes());
            } catch (Exception e) {
                // Any failure gives null, so shouldInterceptRequest falls back to the screen's
                // client.
                return null;
            }
        }
    };

    /** Hands every callback to the screen's client and answers resources from the cache. */
    private class CacheClient extends WebViewClient {
        private final WebViewClient client;

        CacheClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only the URL, method and headers are carried into the chain.
            CacheRequest cacheRequest = new CacheRequest(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
            if (isCacheable(cacheRequest)) {
                // Memory comes first and network second, so a miss in memory reaches the network
                // interceptor.
                WebResourceInterceptorChain chain = new WebResourceInterceptorChain(Arrays.asList(memoryInterceptor, networkInterceptor));
                CDWebResourceResponse response = chain.process(cacheRequest);
                // A null result from the chain falls through to the screen's client below.
                if (response != null) {
                    return response.toWebResourceResponse();
                }
            }
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Callbacks not overridden in this class keep WebViewClient's own defaults; they do
            // not reach the wrapped client.
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            client.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
