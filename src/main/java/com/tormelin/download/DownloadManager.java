package com.tormelin.download;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.w3c.dom.Document;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.SystemUtils;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage2;
import com.tormelin.download.url.UrlResolverFactory;

/**
 * Network state, the device key sent with requests, where downloads are saved, and blocking
 * downloads to a file through the shared executors of {@link DownloadFactory}.
 */
public class DownloadManager {
	private static final DownloadManager INSTANCE = new DownloadManager(false);
	private static final DownloadManager POST = new DownloadManager(true);
	private static String deviceKey;

	/** Whether {@link #setHeaders} goes to the POST executor (downloads are always GETs). */
	private final boolean post;

	private DownloadManager(boolean post) {
		this.post = post;
	}

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	/** The manager bound to the shared executor of {@code method}. */
	public static DownloadManager create(DownloadFactory.RequestMethod method) {
		return method == DownloadFactory.RequestMethod.post ? POST : INSTANCE;
	}

	/** The shared executor of {@code method}. */
	public static DownloadClient2 createClient(DownloadRequest.RequestMethod method) {
		return DownloadFactory.getExecutor(method == DownloadRequest.RequestMethod.post
				? DownloadFactory.RequestMethod.post : DownloadFactory.RequestMethod.get);
	}

	/** A POST client of its own (its body and headers are not shared) whose parameter is URL-encoded. */
	public static ParamEncodingClient newClient() {
		return new ParamEncodingClient(new DownloadClient3<ResultMessage2>(AppContext.getContext(), UrlResolverFactory.create()));
	}

	/** The headers the executor sends with its next requests (an empty map: none but the defaults). */
	public void setHeaders(HashMap<String, Object> headers) {
		DownloadFactory.getExecutor(post ? DownloadFactory.RequestMethod.post : DownloadFactory.RequestMethod.get)
				.setHeaders(headers);
	}

	/**
	 * Downloads {@code url} to the file {@code path} and waits; code 0 when done, -9 when failed.
	 * {@code cacheAliveSpan}: -1.
	 */
	public ResultMessage2 download(String url, String path, int cacheAliveSpan) {
		DownloadFactory.getExecutor(DownloadFactory.RequestMethod.get);
		return new ResultDownloader(DownloadFactory.getGetRequest()).requestObject(url, path, cacheAliveSpan);
	}

	public ResultMessage2 downloadFile(String url, String path, int cacheAliveSpan) {
		return download(url, path, cacheAliveSpan);
	}

	private static NetworkInfo activeNetwork() {
		Context c = AppContext.getContext();
		ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isConnected() {
		return isNetworkConnected();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isAvailable();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The device's key (its per-install identifier), read once. */
	public static synchronized String getCachedDeviceKey() {
		if (deviceKey == null) {
			deviceKey = SystemUtils.getDeviceIdentifier(AppContext.getContext());
		}
		return deviceKey;
	}

	/** Where a download of a type is saved: "<app folder>/download/<name>". */
	public static String getTargetPath(String fileName, int type) {
		return StoragePaths.getPath("/download/" + fileName);
	}

	/** The task's path when it names a folder (then with the file name), else the default download path. */
	public static String getSavePath(DownloadData task, String fileName) {
		String path = task.getPath();
		if (path != null && new File(path).isDirectory()) {
			return new File(path, fileName).getAbsolutePath();
		}
		return getTargetPath(fileName, task.getType());
	}

	/** Fetches and parses an XML document; null when it cannot be had. {@code timeout} in ms, below 1: the default. */
	public Document getXmlDocument(String url, int timeout) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (timeout > 0) {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			in = conn.getInputStream();
			return XmlUtil.parse(in);
		} catch (Exception e) {
			return null;
		} finally {
			IoUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
