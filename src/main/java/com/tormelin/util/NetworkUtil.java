/*
 * Reports connectivity from the system ConnectivityManager, reached through the application
 * instance ApplicationInit.g_this, which must exist before either method runs. Each call reads the
 * active network once.
 */
package com.tormelin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;

public class NetworkUtil {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationInit.g_this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		}
		return false;
	}	
	
	// WIFI 或无网络时返回 true
	public static boolean isWifiOrNoNetwork() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationInit.g_this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// 检查网络
		if (ni != null && !ni.isAvailable()) {
			return false;
		} else if (ni == null) {
			return true;
		}
		// WIFI 网络
		int state = ni.getType();
		if (state == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		// 其他网络类型
		return false;
	}
}
