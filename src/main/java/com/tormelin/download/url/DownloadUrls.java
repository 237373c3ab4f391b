package com.tormelin.download.url;

/** Proxy hosts that analytics and web requests are sent through; none unless configured. */
public class DownloadUrls {
	public static String unionProxyHost;
	public static String unionProxyWebHost;
}
