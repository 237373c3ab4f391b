package com.fenlevel.pub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers of the old version: fetch a page or a file, tell the network state, and post
 * a message code to a screen's handler.
 */
public class SrvProxy {
	private static final int TIMEOUT = 15000;

	public static void sendMsg(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** The page at the URL as text (UTF-8); null when it can't be fetched. */
	public static String getURLStr(String url) {
		return getURLStr(url, "UTF-8");
	}

	/** The page at the URL as text in the given encoding; null when it can't be fetched. */
	public static String getURLStr(String url, String charset) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = open(url);
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Saves the file at the URL under the file name; false when it can't be fetched. */
	public static boolean getURLSrc(String url, String fileName) {
		File file = new File(fileName);
		File tmp = new File(fileName + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = open(url);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			tmp.delete();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
