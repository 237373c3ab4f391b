package com.tormelin.changdulib.util;

/** Another name of {@link com.tormelin.changdulib.util.storage.StorageUtils}, with its paths. */
public class StorageUtils extends com.tormelin.changdulib.util.storage.StorageUtils {

	/** Checks that the URL can be requested: an http(s) or file URL, else IllegalArgumentException. */
	public static void checkUrl(String url) {
		String u = url == null ? "" : url.trim().toLowerCase();
		if (!u.startsWith("http://") && !u.startsWith("https://") && !u.startsWith("file:")) {
			throw new IllegalArgumentException("not a URL: " + url);
		}
	}

	public static class StoragePaths extends com.tormelin.changdulib.util.storage.StoragePaths {
	}
}
