// Stand-in for the Alipay demo helper MobileSecurePayHelper (sample code): reads an APK file's package info through PackageManager; null when the file is no valid APK.
package com.alipay.android.appDemo4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {
	public static PackageInfo getApkInfo(Context context, String archiveFilePath) {
		return context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
	}
}
