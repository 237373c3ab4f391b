/*
 * Exercises CDWebView's JavaScript bridge and its custom resource cache under Robolectric. The
 * first test calls the CDJsInterface registered under JS_BRIDGE_NAME directly with postMessage,
 * and the listener records each callback it receives in the calls map. waitFor idles the main
 * looper until the expected key appears, and answers to the page are read back as the last
 * JavaScript the view evaluated. The second test sends requests through the view's WebViewClient
 * to StubServer. It then stops the server to show that a cached page is still served, and restarts
 * it in finally.
 */
package com.tormelin.storetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.tormelin.component.webviewcache.CDJsInterface;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.component.webviewcache.CDWebViewJsBridgeListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The H5 container (CDWebView): a page's call to window.cdJsBridge.postMessage reaches the
 * screen's listener through its handler (readBook, ndAction), answers go back to the page's
 * callback, a call without its required parameter is dropped; the custom web cache keeps a page's
 * resources but not black-listed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {
    /**
     * Maps a callback name to the value it recorded. JUnit creates a new instance for each test,
     * so each test starts with an empty map.
     */
    private final Map<String, String> calls = new HashMap<>();

    /**
     * Only the callbacks under test record anything; the others have empty bodies.
     */
    private final CDWebViewJsBridgeListener listener = new CDWebViewJsBridgeListener() {
        @Override
        public HashMap<String, Object> onReceiveJsBridgeRequest(@NonNull String name, @NonNull JSONObject params) {
            calls.put("request", name);
            return null;
        }

        @Override
        public void firebaseDataReport(@NonNull String eventName, @NonNull Map<String, ?> properties) {
        }

        @Override
        public void ndAction(@NonNull JSONObject params, @NonNull String url) {
            calls.put("ndAction", url);
        }

        @Override
        public void closePage() {
        }

        @Override
        public boolean nativeTitleBarVisible(boolean show) {
            calls.put("titleBar", String.valueOf(show));
            return true;
        }

        @Override
        public void disableNativePullToRefresh() {
        }

        @Override
        public void enableNativePullToRefresh() {
        }

        @Override
        public void readBook(@NonNull JSONObject params, @NonNull String bookId, int chapterIndex, int pageIndex) {
            calls.put("readBook", bookId + "/" + chapterIndex + "/" + pageIndex);
        }
    };

    /**
     * Polls up to 100 times, 20 ms of real sleep plus a main-looper idle each, so about two
     * seconds. The sleep gives other threads time to post, and the idle runs what they posted.
     */
    private boolean waitFor(String key) throws Exception {
        for (int i = 0; i < 100 && !calls.containsKey(key); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls.containsKey(key);
    }

    @Test
    public void pageCalls_reachTheListener_andAnswersGoBackToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CDWebView web = new CDWebView(activity);
        activity.setContentView(web);
        web.setCdJsBridgeListener(listener);
        CDJsInterface bridge = (CDJsInterface) shadowOf(web).getJavascriptInterface(CDWebView.JS_BRIDGE_NAME);
        assertNotNull(bridge);

        // The first call lacks bookId and must be dropped. Only the second call reaches readBook,
        // so the recorded value is 1001/2/0: pageIndex is absent from the params and arrives as 0.
        bridge.postMessage("readBook", "{\"chapterIndex\":2}", "t0", null);
        bridge.postMessage("readBook", "{\"bookId\":\"1001\",\"chapterIndex\":2}", "t1", null);
        assertTrue(waitFor("readBook"));
        assertEquals("1001/2/0", calls.get("readBook"));

        // The ndaction string from the params must reach the listener as its url argument.
        bridge.postMessage("ndAction", "{\"ndaction\":\"ndaction:readbyte(x)\"}", "t2", null);
        assertTrue(waitFor("ndAction"));
        assertEquals("ndaction:readbyte(x)", calls.get("ndAction"));

        // onTitle is the page's callback name. The answer is expected as a javascript: call to it
        // that carries a result and the message id t3.
        bridge.postMessage("nativeTitleBarVisible", "{\"visible\":false}", "t3", "onTitle");
        assertTrue(waitFor("titleBar"));
        assertEquals("false", calls.get("titleBar"));
        String js = null;
        // The answer is evaluated asynchronously, so the last evaluated script is polled in the
        // same way as waitFor.
        for (int i = 0; i < 100 && js == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(web).getLastEvaluatedJavascript();
        }
        assertNotNull(js);
        assertTrue(js, js.startsWith("javascript:onTitle(") && js.contains("result") && js.contains("t3"));

        // A name without its own listener method must go to onReceiveJsBridgeRequest under that
        // name.
        bridge.postMessage("ad_unloadById", "{}", "t4", null);
        assertTrue(waitFor("request"));
        assertEquals("ad_unloadById", calls.get("request"));
        assertNull(calls.get("closePage"));
    }

    /**
     * Builds a minimal GET request for a sub-resource with no headers, which is enough for
     * shouldInterceptRequest.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static String text(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void customCache_keepsPageResources_butNotBlackListedOnes() throws Exception {
        String base = "http://127.0.0.1:" + StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CDWebView web = new CDWebView(activity);
        web.setEnableCustomCache(true);
        // The black-list entry base + /store/comic is expected to cover /store/comic.html.
        web.setCacheBlackList(Arrays.asList(base + "/store/comic"));
        web.setWebViewClient(new WebViewClient());
        // The client is read back through the shadow, so requests pass through whatever client the
        // view actually holds.
        WebViewClient client = shadowOf(web).getWebViewClient();

        WebResourceResponse page = client.shouldInterceptRequest(web, get(base + "/store/home.html"));
        assertNotNull(page);
        assertTrue(text(page).contains("Alpha"));
        // null means the view does not intercept, so the black-listed page is neither served nor
        // kept by the cache.
        assertNull(client.shouldInterceptRequest(web, get(base + "/store/comic.html")));

        // With the server stopped, only a kept copy can still answer home.html with Alpha.
        StubServer.stop();
        try {
            WebResourceResponse cached = client.shouldInterceptRequest(web, get(base + "/store/home.html"));
            assertNotNull(cached);
            assertTrue(text(cached).contains("Alpha"));
        } finally {
            // Restarted so that other tests find the server running.
            StubServer.start();
        }
    }
}
