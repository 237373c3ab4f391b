package com.tormelin.download;

import com.tormelin.common.ResultMessage2;

/** Blocking downloads of a URL to a file through the shared GET executor. */
public class DownloadCenter {
	private static final DownloadCenter INSTANCE = new DownloadCenter();

	public static DownloadCenter getInstance() {
		return INSTANCE;
	}

	/**
	 * Downloads {@code url} to {@code path} and waits; code 0 when done, -9 when failed. A partial
	 * file left by an earlier attempt is resumed unless {@code isOverWrite}.
	 */
	public ResultMessage2 enqueue(String url, String path, boolean isOverWrite, int cacheAliveSpan) {
		DownloadFactory.getExecutor(DownloadFactory.RequestMethod.get);
		return new ResultDownloader(DownloadFactory.getGetRequest()).requestData(url, path, isOverWrite, cacheAliveSpan);
	}
}
