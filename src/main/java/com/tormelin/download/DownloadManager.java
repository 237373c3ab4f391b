package com.tormelin.download;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.w3c.dom.Document;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.SystemUtils;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;

/** Network state, the device key sent with requests, and where downloads are saved. */
public class DownloadManager {
	private static final DownloadManager INSTANCE = new DownloadManager();
	private static String deviceKey;

	public static DownloadManager getInstance() {
		return INSTANCE;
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
