package com.tormelin.common.data;

import android.text.TextUtils;

import com.tormelin.AppConfig;

import java.net.URL;

/** Image links the server sends as paths relative to its own address. */
public class ImageUrlUtil {

	private ImageUrlUtil() {
	}

	/** The full link of an image path ("/img/a.png" on the API host); full links and failures stay as given. */
	public static String toFullUrl(String path) {
		if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")
				|| TextUtils.isEmpty(AppConfig.apiUrlHead)) {
			return path;
		}
		try {
			return new URL(new URL(AppConfig.apiUrlHead), path).toString();
		} catch (Exception e) {
			return path;
		}
	}
}
