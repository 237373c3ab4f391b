package com.tormelin.mainutil.tutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for downloaded packages.
 */
public class InstallIntentUtil {
	/** The installer for the package at {@code uri} (a content uri of DownloadManager). */
	public static Intent buildInstallIntent(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
