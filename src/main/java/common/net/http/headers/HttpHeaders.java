package common.net.http.headers;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tormelin.download.DownloadFactory;

/** The headers the app sends with a direct HTTP request: the web view's cookies for the URL and the client info. */
public class HttpHeaders {

	public static void apply(String url, URLConnection connection) {
		if (connection == null || TextUtils.isEmpty(url)) {
			return;
		}
		try {
			String cookie = CookieManager.getInstance().getCookie(url);
			if (!TextUtils.isEmpty(cookie)) {
				connection.setRequestProperty("Cookie", cookie);
			}
		} catch (Throwable e) {
			// no web view on this device: no cookies to send
		}
		HashMap<String, Object> headers = new HashMap<String, Object>();
		DownloadFactory.addClientInfo(url, headers);
		for (Map.Entry<String, Object> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
		}
	}
}
