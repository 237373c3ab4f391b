package com.quararex.tts.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Finds out which version of the external speech app is installed and sends the user to get it.
 */
public class InstallManager {
	public static final String TTS_PACKAGE = "com.quararex.tts.service";

	private final Context context;

	public InstallManager(Context context) {
		this.context = context;
	}

	/**
	 * The installed version code of the package; -1 when it is not installed. With versionName set,
	 * a version name like "4.2" is read as its major number instead.
	 */
	public int getInstalledVersion(String packageName, boolean versionName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			if (versionName) {
				try {
					return Integer.parseInt(info.versionName.split("\\.")[0]);
				} catch (Exception e) {
					return -1;
				}
			}
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** Opens the app market's page of the speech app. */
	public static void downloadTTS(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TTS_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
