package com.tormelin.zone.style;

import android.text.TextUtils;

import com.tormelin.common.CommonSdk;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Addresses of the style pages: hrefs from the server may be relative to the API address
 * ("?actionid=…", "/path") and are made absolute here, also inside an ndaction:name(…) link. Also
 * the pulls of the reading settings (10011) the buy dialogs wait for, and the shelf update address.
 */
public class StyleUtils {
    private static final String NDACTION = "ndaction:";

    /** The href with a relative address resolved against the API address. */
    public static String getRealUrl(String href) {
        if (href == null) {
            return "";
        }
        String url = href.trim();
        if (url.startsWith(NDACTION)) {
            int open = url.indexOf('(');
            if (open > 0 && url.endsWith(")")) {
                String inner = url.substring(open + 1, url.length() - 1);
                return url.substring(0, open + 1) + resolve(inner) + ")";
            }
            return url;
        }
        return resolve(url);
    }

    private static String resolve(String url) {
        String api = CommonSdk.apiUrlHead;
        if (TextUtils.isEmpty(api)) {
            return url;
        }
        if (url.startsWith("?")) {
            return api + url;
        }
        if (url.startsWith("/") && !url.startsWith("//")) {
            int hostEnd = api.indexOf('/', api.indexOf("://") + 3);
            return (hostEnd > 0 ? api.substring(0, hostEnd) : api) + url;
        }
        return url;
    }

    public static String processUrl(String url) {
        return getRealUrl(url);
    }

    public static String formatHref(String href) {
        return getRealUrl(href);
    }

    public static String baseOffset(String url) {
        return getRealUrl(url);
    }

    public static String wrapUrl(String url) {
        return getRealUrl(url);
    }

    /** The address the shelf posts its book ids to for their latest chapters (action 1013). */
    public static String getBookUpdateUrl() {
        return new NetWriter().url(1013);
    }

    private static void pullReadSettings(DataPuller puller, boolean forced, PullCallback<ProtocolData.Response_10011> callback) {
        String url = new NetWriter().url(10011);
        puller.pullData(CacheType.DOM, 10011, url, ProtocolData.Response_10011.class, null, null, callback, forced);
    }

    public static void pullBuyInfo(DataPuller puller, boolean forced, PullCallback<ProtocolData.Response_10011> callback) {
        pullReadSettings(puller, forced, callback);
    }

    public static void pullBatchBuyInfo(DataPuller puller, boolean forced, PullCallback<ProtocolData.Response_10011> callback) {
        pullReadSettings(puller, forced, callback);
    }

    public static void showConfirmDialog(DataPuller puller, boolean forced, PullCallback<ProtocolData.Response_10011> callback) {
        pullReadSettings(puller, forced, callback);
    }
}
