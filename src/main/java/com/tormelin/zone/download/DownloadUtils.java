package com.tormelin.zone.download;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Where the files fetched from an online book's link are kept.
 */
public class DownloadUtils {
	/** Folder (below the storage root) of online downloads. */
	public static final String DOWNLOAD_DIR = "/download/";

	/**
	 * The folder a link's files are saved to: /download/ followed by the link's last path segment
	 * without extension, or by its hash when it has none. For ".../books/123.ndl" that is
	 * "/download/123".
	 */
	public static String getSavePath(String url) {
		if (TextUtils.isEmpty(url)) {
			return DOWNLOAD_DIR;
		}
		String name = null;
		try {
			name = Uri.parse(url).getLastPathSegment();
		} catch (Exception ignored) {
		}
		if (TextUtils.isEmpty(name)) {
			name = String.valueOf(Math.abs(url.hashCode()));
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return DOWNLOAD_DIR + name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
