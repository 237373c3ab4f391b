// Stand-in for the Umeng online-config agent: updateOnlineConfig reads the online parameters (a JSON object) from the
// address in the manifest meta-data UMENG_ONLINE_CONFIG_URL (the stand-in server serves it), keeps them, and hands them
// to the listener on the main thread; getConfigParams answers a kept parameter, null for an unknown key.
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();
	private static final String PREFS = "umeng_online_config";
	private static final String URL_KEY = "UMENG_ONLINE_CONFIG_URL";

	private volatile UmengOnlineConfigureListener listener;

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void updateOnlineConfig(Context context) {
		final Context app = context.getApplicationContext();
		final String address = configUrl(app);
		// Without the UMENG_ONLINE_CONFIG_URL meta-data, this stub fetches nothing and never calls
		// the listener, whereas Umeng's agent asks its own servers and needs no such entry.
		if (address == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json;
				try {
					json = new JSONObject(read(address));
				} catch (Exception e) {
					return;
				}
				SharedPreferences.Editor editor = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
				for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
					String key = keys.next();
					editor.putString(key, json.optString(key));
				}
				editor.commit();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UmengOnlineConfigureListener l = listener;
						if (l != null) {
							l.onDataReceived(json);
						}
					}
				});
			}
		}, "online-config").start();
	}

	public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
		this.listener = listener;
	}

	public String getConfigParams(Context context, String key) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	private static String configUrl(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null ? info.metaData.getString(URL_KEY) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String read(String address) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
