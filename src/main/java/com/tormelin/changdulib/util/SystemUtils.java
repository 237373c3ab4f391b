/*
 * Static helpers over Android services and plain Java. One private preferences file backs the
 * Wi-Fi flag, the screen flag, config reads and the device credential, and each of these is
 * reached through prefs(), which falls back to the app-wide context. Other helpers read memory,
 * network, build and manifest data, normalise text and paths, and copy files from disk or from
 * assets.
 */
package com.tormelin.changdulib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tormelin.changdulib.app.AppContext;

/** Device, preference and file helpers of the library. */
public class SystemUtils {

	/**
	 * All keys live in one preferences file, so getLongConfig and getPrefInt can read any key
	 * stored there, not just these.
	 */
	private static final String PREFS = "changdulib";
	private static final String KEY_WIFI_ONLY = "wifi_only";
	private static final String KEY_SCREEN_FLAG = "screen_flag";
	private static final String KEY_CREDENTIAL = "device_credential";

	private static SharedPreferences prefs(Context context) {
		// A null argument falls back to the app-wide context; with neither, this returns null, and
		// callers then skip the write or return their default.
		Context c = context != null ? context : AppContext.getContext();
		return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Free memory in KB. */
	public static int getAvailableMemory() {
		Context c = AppContext.getContext();
		if (c == null) {
			// Without a context this reports the VM heap's free memory, not the device's available
			// RAM.
			return (int) (Runtime.getRuntime().freeMemory() / 1024);
		}
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return (int) (info.availMem / 1024);
	}

	/** Trims and collapses runs of white space. */
	public static String normalizeString(String text) {
		// E.g. "  a   b  " becomes "a b"; tabs and newlines count as white space too.
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	/** Full-width characters to their half-width forms. */
	public static String transformString(String string) {
		if (string == null) {
			return null;
		}
		char[] c = string.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// U+FF01..U+FF5E map to U+0021..U+007E; e.g. full-width A, U+FF21, minus 65248
				// gives U+0041, 'A'.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static String getSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
	}

	public static void setWifiOnly(boolean flag, Context context) {
		SharedPreferences sp = prefs(context);
		if (sp != null) {
			sp.edit().putBoolean(KEY_WIFI_ONLY, flag).apply();
		}
	}

	/** True on a network that costs nothing: Wi-Fi or Ethernet. */
	public static boolean isNetworkFree(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A mobile network, or no active network, gives false; context must not be null.
		return info != null && info.isConnected()
				&& (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
	}

	public static void setScreenFlag(int flag) {
		SharedPreferences sp = prefs(null);
		if (sp != null) {
			sp.edit().putInt(KEY_SCREEN_FLAG, flag).apply();
		}
	}

	/** The channel from the manifest's meta-data "UMENG_CHANNEL" (or "channel"), else null. */
	public static String getChannel(Context c) {
		try {
			ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object v = ai.metaData.get("UMENG_CHANNEL");
				if (v == null) {
					v = ai.metaData.get("channel");
				}
				// A meta-data value may be a number, hence String.valueOf; "channel" is tried only
				// when the first key is absent.
				return v == null ? null : String.valueOf(v);
			}
		} catch (Throwable e) {
			// Any failure, such as an unknown package or a null context, is logged at debug level
			// and yields null.
			Logger.d(e);
		}
		return null;
	}

	public static long getLongConfig(String key, long defaultValue) {
		SharedPreferences sp = prefs(null);
		return sp == null ? defaultValue : sp.getLong(key, defaultValue);
	}

	public static int getPrefInt(String name, int defaultValue) {
		SharedPreferences sp = prefs(null);
		return sp == null ? defaultValue : sp.getInt(name, defaultValue);
	}

	/** A per-install identifier: the saved credential, else a new UUID that is saved. */
	public static synchronized String getDeviceIdentifier(Context context) {
		SharedPreferences sp = prefs(context);
		// With no context nothing is read or saved, so an empty id is returned and a later call
		// may return a different one.
		if (sp == null) {
			return "";
		}
		String id = sp.getString(KEY_CREDENTIAL, null);
		// An empty saved value counts as missing; the method is synchronized so that two first
		// calls cannot each save a different UUID.
		if (StringUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_CREDENTIAL, id).apply();
		}
		return id;
	}

	/**
	 * Writes the key that getDeviceIdentifier reads, under the same class lock, so later calls
	 * return this value.
	 */
	public static synchronized void saveCredential(String value, Context context) {
		SharedPreferences sp = prefs(context);
		if (sp != null) {
			sp.edit().putString(KEY_CREDENTIAL, value).apply();
		}
	}

	/** Copies a file; a source path starting with "assets/" is read from the app's assets. */
	public static void copyFile(Context context, String srcFilePath, String dstPath) throws IOException {
		// E.g. "assets/books/a.txt" opens "books/a.txt" from the app's assets; any other path is
		// read as a plain file.
		InputStream in = srcFilePath.startsWith("assets/")
				? context.getAssets().open(srcFilePath.substring("assets/".length()))
				: new FileInputStream(srcFilePath);
		File dst = new File(dstPath);
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write throws; out is still null if the
			// destination could not be opened.
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
	}

	public static String escapeRegex(String text) {
		return Pattern.quote(text);
	}

	/** Index of the first entry equal to {@code value}, or -1. */
	public static int findIndex(String value, ArrayList<String> list) {
		return list == null ? -1 : list.indexOf(value);
	}

	public static Drawable getDrawable(int resId, Context context) {
		// The two-argument Resources.getDrawable needs API level 21 or later.
		return context.getResources().getDrawable(resId, context.getTheme());
	}

	/** Offset from UTC in hours, e.g. 8 for UTC+8. */
	public static int getUtcOffset() {
		// Integer division truncates toward zero: UTC+5:30 gives 5 and UTC-3:30 gives -3; daylight
		// time in effect now is included.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}

	/** A path with "\" turned into "/" and doubled separators collapsed. */
	public static String normalizePath(String path) {
		// E.g. a\b//c becomes a/b/c.
		return path == null ? null : path.replace('\\', '/').replaceAll("/{2,}", "/");
	}
}
