/*
 * Gives the whole process access to two shared request executors, one for GET and one for POST. It
 * also offers helpers around a download engine for stopping tasks, reading response headers,
 * copying cookies into the WebView cookie store and checking connectivity. Every caller shares the
 * same static state: the Context and executors set by init, a background looper started when the
 * class loads, and the ip and area values sent as headers. Callers that never call init get it run
 * lazily through ensureInit from the application context. BaseRequest holds the settings of one
 * request, such as headers, timeouts, retries and the post body, and builds its headers from the
 * target URL.
 */
package com.tormelin.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.util.EncodeUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.SystemUtils;
import com.tormelin.common.ResultMessage2;
import com.tormelin.download.url.UrlMapper;
import com.tormelin.download.url.UrlResolverFactory;

import downloadlib.http.core.engine.DownloadEngine;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class DownloadFactory {

    public interface ResultListener {
        void onResult(int id);
    }

    /**
     * The methods are empty, so a subclass overrides only the events it needs. T is the entity
     * type that onSuccess delivers.
     */
    public static abstract class DownloadCallback<T> {
        /**
         * 开始执行.
         *
         * @param id 下载ID
         */
        public void onStart(int id) {

        }

        /**
         * 执行出现异常.
         *
         * @param id    下载ID
         * @param error 异常信息
         */
        public void onError(int id, Exception error) {

        }

        /**
         * 下载完成返回实体.
         *
         * @param object 数据实体
         * @param url    请求的url
         */
        public void onSuccess(T object, String url) {

        }

        public void onProgress(int id) {

        }

        /**
         * 执行完成.
         *
         * @param id 下载ID
         */
        public void onFinish(int id) {

        }
    }


    /**
     * Set by init. The network checks read it, and ensureInit treats null as meaning that init has
     * not run yet.
     */
    private static Context context = null;
    /**
     * Looper of the HandlerThread started in the static block. getLooper falls back to the main
     * looper if this is null.
     */
    private static Looper looper = null;
    private static boolean enabled = false;//是否为debug环境


    public enum RequestMethod {
        get, post
    }

    /**
     * Created lazily by getDocumentBuilder and shared by every parse. parseXml locks on it while
     * parsing.
     */
    private static DocumentBuilder documentBuilder;
    /**
     * Both executors are null until init runs and are replaced on every call to init.
     */
    public static Downloader getExecutor;
    public static DownloadApi postExecutor;

    static {
        // The thread starts when the class loads and is never quit here. Its looper therefore
        // lasts for the life of the process, and getLooper hands it to requests for their
        // callbacks.
        HandlerThread thread = new HandlerThread("download_factory");
        thread.start();
        looper = thread.getLooper();
    }

    /**
     * Instance fields hold the settings of one request, while ip and area are static and apply to
     * every request at once.
     */
    public static abstract class BaseRequest<T extends ResultMessage2> implements
            DownloadClient2<T> {

        /**
         * Both values default to empty. setIpAndArea changes them for all requests.
         */
        private static String ip = "";
        private static String area = "";

        protected Context context;
        /**
         * Reused across calls to buildHeaders. setHeaders replaces it with the caller's map, which
         * buildHeaders then modifies in place.
         */
        private HashMap<String, Object> headers;
        private byte[] postData;
        private int retryCount = 0;

        /**
         * Both timeouts default to 30 * 1000 = 30000 ms until the setters change them.
         */
        private int connectTimeout = 30 * 1000;//连接超时时间
        private int readTimeout = 30 * 1000;//读取数据超时时间

        public BaseRequest(Context context) {
            this.context = context;
        }

        /**
         * 解析xml.
         *
         * @param inputStream 输入流
         * @return Document对象
         */
        protected static Document parseXml(InputStream inputStream) {
            // Returns null for a null stream, when no builder could be created, and on any parse
            // failure, which is logged rather than thrown.
            if (inputStream == null) {
                return null;
            }
            Document document = null;
            try {
                DocumentBuilder builder = getDocumentBuilder();
                if (builder != null) {
                    // A single DocumentBuilder is shared by all threads and is not thread-safe, so
                    // parses run one at a time under its lock.
                    synchronized (builder) {
                        document = builder.parse(inputStream);
                    }
                }
            } catch (Exception e) {
                Logger.d(e);
            }
            return document;
        }

        /**
         * 设置请求头的ip和area信息.
         *
         * @param ip   ip地址
         * @param area 区域名称
         */
        public static void setIpAndArea(String ip, String area) {
            // ip is stored as given, while area goes through EncodeUtils.encode with UTF-8. If
            // encoding throws, area keeps its previous value even though ip has already changed.
            BaseRequest.ip = ip;
            try {
                BaseRequest.area = EncodeUtils.encode(area, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取连接超时时间.<br>
         * 默认为30秒
         *
         * @return 连接超时时间（ms）
         */
        protected int getConnectTimeout() {
            return connectTimeout;
        }

        /**
         * 组织请求头.<br>
         * 默认组织了IP和Area
         *
         * @param url 接口地址,主要是帮助获取host名称
         * @return 请求头
         */
        protected HashMap<String, Object> buildHeaders(String url) {
            // The map is created on first use and then reused, so keys from earlier calls stay
            // until they are overwritten.
            if (headers == null) {
                headers = new HashMap<String, Object>();
            }

            try {
                if (!TextUtils.isEmpty(url)) {
                    // Host is rebuilt from this url on every call, so one request object can
                    // target different hosts.
                    headers.remove("Host");
                    Uri uri = Uri.parse(url);
                    headers.put("Host", uri.getHost());

                    // Replaces the clientinfo header with one built from this url's query string.
                    addClientInfo(url, headers);
                }
            } catch (Exception e) {
                // If url parsing fails, the error is printed and IP and Area are still added
                // below.
                e.printStackTrace();
            }

            // IP and Area are written on every call, even when url is empty, and always use the
            // shared static values.
            headers.put("IP", ip);
            headers.put("Area", area);
            return headers;
        }

        /**
         * 失败重复尝试次数,默认为0.
         *
         * @return 重复次数
         */
        protected int getRetryCount() {
            return retryCount;
        }

        /**
         * 获取读取数据超时时间.<br>
         * 默认为30秒
         *
         * @return 超时时间（ms）
         */
        protected int getReadTimeout() {
            return readTimeout;
        }

        /**
         * 获取POST接口时需要传输的数据.
         *
         * @return 需要传输的数据
         */
        protected byte[] getPostData() {
            return postData;
        }

        /**
         * 得到回调使用的looper.
         *
         * @return 可以进行回调调用的线程
         */
        protected Looper getCallbackLooper() {
            // Delegates to the factory's shared looper, so callbacks run on the background thread
            // unless a subclass overrides this method.
            return getLooper();
        }

        /**
         * 重置.<br>
         */
        protected void reset() {
            // Sets this request's retry count back to 0. It also sets the retry delay of the
            // engine that getInstance returns back to 0.
            retryCount = 0;

            DownloadEngine.getInstance().setRetryDelay(0L);
        }

        @Override
        public void recycleBuffer(byte[] bytes) {
            // Stores bytes as the post body that getPostData returns.
            postData = bytes;
        }

        @Override
        public void setHeaders(HashMap<String, Object> map) {
            headers = map;
        }

        protected void setConnectTimeout(int i) {
            this.connectTimeout = i;
        }

        protected int setRetryCount(int i) {
            this.retryCount = i;
            // Returns the value just stored, which is i.
            return retryCount;
        }

        protected void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        // 等待状态离开loadState；主线程上不休眠
        protected void waitForState(ResultMessage2 resultMessage2, int loadState) {
            // For a null message this returns at once. Otherwise it blocks until getLoadState
            // differs from loadState, sleeping 100 ms between checks. Every Throwable, including
            // InterruptedException, is swallowed, so an interrupt does not end the wait.
            if (resultMessage2 == null) {
                return;
            }

            while (resultMessage2.getLoadState() == loadState) {
                try {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        continue;
                    }

                    Thread.sleep(100);
                } catch (Throwable e) {
                }
            }
        }

    }

    /** Sets the IP and Area headers every request sends (see {@link BaseRequest#setIpAndArea}). */
    public static class HostConfig {
        public static void setIpAndArea(String ip, String area) {
            BaseRequest.setIpAndArea(ip, area);
        }
    }

    /** Runs init with the application context and the default URL mapper if nobody has yet. */
    private static synchronized void ensureInit() {
        // Runs init when either the context or the GET executor is missing, but only if AppContext
        // already has a context. Otherwise nothing changes and the executor getters may return
        // null. The method is synchronized so that two threads calling it do not both run init.
        if ((context == null || getExecutor == null) && AppContext.getContext() != null) {
            init(AppContext.getContext(), UrlResolverFactory.create());
        }
    }

    public static void stopTask(int id) {
        // Any exception from stopping, clearing or resetting is printed and swallowed, so callers
        // never see a failure here.
        try {
            // 停止下载
            DownloadEngine.getInstance().stopTask(id, null);
            DownloadEngine.getInstance().clearCache();
            DownloadEngine.getInstance().setRetryDelay(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCache() {
        DownloadEngine.getInstance().clearCache();
    }

    /**
     * Always returns a new, non-null map. It holds a copy of the engine's headers for id, or is
     * empty when the engine throws or has none. Callers may change it without touching the
     * engine's map.
     */
    public static HashMap<String, List<String>> getResponseHeaders(int id) {
        HashMap<String, List<String>> headers = new HashMap<String, List<String>>();
        Map<String, List<String>> httpHeaders = null;
        try {
            httpHeaders = DownloadEngine.getInstance().getResponseHeaders(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpHeaders != null && !httpHeaders.isEmpty()) {
            headers.putAll(httpHeaders);
        }

        return headers;
    }

    /**
     * 需要先调用init方法才能初始化.
     *
     * @param method RequestMethod
     * @return DownloadClient2
     */
    public static DownloadClient2 getExecutor(RequestMethod method) {

        ensureInit();
        DownloadClient2 exeutor = null;
        // Every method other than post, including get, yields the GET executor.
        switch (method) {
            case post:
                exeutor = postExecutor;
                break;
            case get:
            default:
                exeutor = getExecutor;
                break;
        }

        return exeutor;
    }


    public static HttpGetDownloader getGetRequest() {
        // The cast holds because init stores an HttpGetDownloader in getExecutor. The result is
        // null if init never ran.
        return (HttpGetDownloader) getExecutor(RequestMethod.get);
    }

    public static DownloadClient3 getPostRequest() {
        return (DownloadClient3) getExecutor(RequestMethod.post);
    }

    /**
     * 初始化Context和请求执行器.
     *
     * @param context   Context
     * @param urlMapper UrlMapper
     */
    public static void init(Context context, UrlMapper urlMapper) {
        DownloadFactory.context = context;
        // Both executors share the same context and urlMapper. Calling init again replaces both of
        // them as well as the stored context.
        getExecutor = new HttpGetDownloader<>(context, urlMapper);
        postExecutor = new DownloadClient3<>(context, urlMapper);
    }

    public static boolean isNetworkAvailable() {
        ensureInit();
        ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        boolean isAvailable = false;
        try {
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Reports true only when there is an active network that says it is connected. An
            // exception from the lookup leaves the result false.
            if ((activeNetworkInfo != null) && activeNetworkInfo.isConnected()) {
                isAvailable = true;
            } else {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAvailable;
    }

    /**
     * 判断手机网络是否可用.
     *
     * @return boolean
     */
    public static boolean isMobileConnected() {
        // Reads context directly without calling ensureInit, so init must already have run.
        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo manager = connectivitymanager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return manager != null && manager.isConnected();
    }

    /**
     * 判断wifi网络是否可用.
     *
     * @return boolean
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo manager = connectivitymanager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return manager != null && manager.isConnected();

    }

    /**
     * 判断wifi是否打开.
     *
     * @return 如果打开了wifi返回true。
     */
    public static boolean isWifiEnabled2() {
        // Like isMobileConnected, this relies on context having been set by init or ensureInit.
        WifiManager mainWifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return mainWifi.isWifiEnabled();
    }

    public static Looper getLooper() {
        return looper == null ? Looper.getMainLooper() : looper;
    }

    public static void remove(int id) {
        DownloadEngine.getInstance().remove(id);
    }

    public static void setDebug(boolean flag) {
        enabled = flag;
        DownloadEngine.getInstance().setDebug(flag);
    }

    /**
     * Copies the Set-Cookie values from the response of downloadId into the WebView CookieManager
     * under url, syncing before and after. Each step catches and logs its own exceptions, so a
     * failure while copying does not skip the final sync. An empty url returns at once.
     */
    public static void syncCookies(Context context, String url, int downloadId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 初始化CookieSyncManager
        try {
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(context);
            cookieSyncManager.sync();
        } catch (Exception e) {
            Logger.d(e);
        }

        try {
            // 把响应头中的set-cookie写入CookieManager
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The do-while(false) runs once and lets break leave early when there are no headers.
            do {
                Map<String, List<String>> headers = getResponseHeaders(downloadId);
                if (headers == null || headers.isEmpty()) {
                    break;
                }

                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    // Null or empty header names are skipped before the case-insensitive match, so
                    // both "Set-Cookie" and "set-cookie" match.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    if (!key.equalsIgnoreCase("set-cookie")) {
                        continue;
                    }


                    List<String> values = entry.getValue();
                    if (values == null || values.isEmpty()) {
                        continue;
                    }

                    // Each value is stored separately, so a response with two Set-Cookie lines
                    // adds two cookies for url.
                    for (Object value : values) {
                        if (value != null) {
                            cookieManager.setCookie(url, value.toString()); // 设置cookie
                        }
                    }
                }
            } while (false);
        } catch (Exception e) {
            Logger.d(e);
        }

        try {
            // 将Cookie同步到存储中
            CookieSyncManager.createInstance(context).sync();
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    /**
     * Stores the toString of each non-null entry under url. An empty url or an empty list returns
     * without syncing. Unlike syncCookies, this method lets exceptions reach the caller.
     */
    public static void setCookies(Context context, String url,
                                  List<Object> cookieList) {
        if (TextUtils.isEmpty(url) || cookieList == null
                || cookieList.isEmpty()) {
            return;
        }

        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(context);
        cookieSyncManager.sync();
        // 允许接收cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Object object : cookieList) {
            if (object != null) {
                cookieManager.setCookie(url, object.toString());
            }
        }
        cookieSyncManager.sync();
    }

    /**
     * 把url的参数抽出来，组装成json字符串 放到params的clientinfo字段
     *
     * @param key    url
     * @param params 请求头参数
     */
    public static void addClientInfo(String key, Map<String, Object> params) {
        try {
            // Removed first, so a URL without a query leaves no clientinfo from an earlier call.
            params.remove("clientinfo");
            Uri uri = Uri.parse(key);
            String queryString = uri.getQuery();
            if (queryString == null) {
                return;
            }

            // For example, the query "appid=7&sw=720&sysreleasever=11&foo=1&x" gives
            // {"appid":"7","sw":"720","osver":"11"} plus utcoffset and timestamp. foo is not in
            // the list, and x has no '=', so both are dropped.
            String[] arraystr = queryString.split("&");
            JSONObject galaxyinfo = new JSONObject();
            for (String param : arraystr) {
                if (param == null) {
                    continue;
                }

                // A pair such as "k=" splits into one element and is skipped. Keys are lowercased,
                // so matching ignores case, and a repeated key keeps its last value because put
                // overwrites.
                String[] pair = param.split("=");
                if (pair.length <= 1) {
                    continue;
                }
                String matchkey = pair[0].toLowerCase();
                String value = pair[1];

                if ("sw".equalsIgnoreCase(matchkey) || "sh".equalsIgnoreCase(matchkey) ||
                        "appver".equalsIgnoreCase(matchkey) || "corever".equalsIgnoreCase(matchkey)
                        || "mt".equalsIgnoreCase(matchkey) || "x".equalsIgnoreCase(matchkey)
                        || "appid".equalsIgnoreCase(matchkey) || "langid".equalsIgnoreCase(matchkey)
                        || "chl".equalsIgnoreCase(matchkey) || "sid".equalsIgnoreCase(matchkey)
                        || "guid".equalsIgnoreCase(matchkey) || "userid".equalsIgnoreCase(matchkey)
                        || "device".equalsIgnoreCase(matchkey)) {
                    galaxyinfo.put(matchkey.toLowerCase(), value);
                }

                if ("sysreleasever".equalsIgnoreCase(matchkey)) {
                    galaxyinfo.put("osver", value);
                }

                // The comparison ignores case, so the lowercased matchkey still matches. The value
                // is stored under androidid.
                if ("AndroidIdForDeviceGUID".equalsIgnoreCase(matchkey)) {
                    galaxyinfo.put("androidid", value);
                }
            }
            // These two fields are added on every call, even when no query parameter matched.
            galaxyinfo.put("utcoffset", SystemUtils.getUtcOffset());
            galaxyinfo.put("timestamp", System.currentTimeMillis());
            params.put("clientinfo", galaxyinfo.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the shared builder on the first call, and synchronization ensures only one is
     * created. If creation fails, null is returned and the next call tries again.
     */
    private synchronized static DocumentBuilder getDocumentBuilder() {
        if (documentBuilder == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Turns off the resolution of external general and parameter entities. If the
                // parser does not support these features, the error is ignored and the builder is
                // still created with its defaults.
                try {
                    // 关闭外部实体解析
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                documentBuilder = factory.newDocumentBuilder();
            } catch (Exception e) {
                Logger.d(e);
            }
        }

        return documentBuilder;
    }
}
