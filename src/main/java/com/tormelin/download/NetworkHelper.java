package com.tormelin.download;

/** Whether the device is online. */
public class NetworkHelper {

	public static boolean isConnected() {
		return DownloadManager.isConnected();
	}
}
