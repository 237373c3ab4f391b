package com.tormelin.download;

import com.tormelin.R;
import com.tormelin.changdulib.app.AppContext;

/** Texts of the download dialog. */
public class DownloadTextUtil {

	/** "Download <name> (<size>)?"; the size (bytes) is left out when not known (0 or less). */
	public static String formatMessage(int size, String name) {
		String label = name == null ? "" : name;
		if (size > 0) {
			label = label + " (" + formatSize(size) + ")";
		}
		return AppContext.getContext().getString(R.string.download_confirm_message, label);
	}

	/** 532 B, 12.5 KB, 3.2 MB. */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(java.util.Locale.US, "%.1f KB", bytes / 1024f);
		}
		return String.format(java.util.Locale.US, "%.1f MB", bytes / (1024f * 1024f));
	}
}
