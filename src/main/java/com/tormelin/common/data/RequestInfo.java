package com.tormelin.common.data;

/**
 * What a request callback is told about its request: the URL and the cache file.
 */
public class RequestInfo {
	public final String url;
	public final String cachePath;

	public RequestInfo(String url, String cachePath) {
		this.url = url;
		this.cachePath = cachePath;
	}
}
