package com.tormelin.home;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/** Checks about the apps the update service offers alongside the reader. */
public class Home {

	/**
	 * Whether the package is installed with a version name lower than {@code version} (compared
	 * part by part as numbers, "6.10" > "6.9.3"). Not installed, or no version given: false.
	 */
	public static boolean isUpdateRequired(Context context, String packageName, String version) {
		if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(version)) {
			return false;
		}
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return false;
		}
		if (info == null || info.versionName == null) {
			return false;
		}
		String[] have = info.versionName.trim().split("\\.");
		String[] want = version.trim().split("\\.");
		for (int i = 0; i < Math.max(have.length, want.length); i++) {
			int h = i < have.length ? leadingNumber(have[i]) : 0;
			int w = i < want.length ? leadingNumber(want[i]) : 0;
			if (h != w) {
				return h < w;
			}
		}
		return false;
	}

	private static int leadingNumber(String part) {
		int n = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && n < 100000000; i++) {
			n = n * 10 + (part.charAt(i) - '0');
		}
		return n;
	}
}
