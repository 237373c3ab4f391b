package com.tormelin.download;

/** The kinds of request an executor makes (see {@link DownloadManager#createClient}). */
public class DownloadRequest {

	public enum RequestMethod {
		get, post
	}
}
