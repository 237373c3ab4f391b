/*
 * Holds the service binder between connect and disconnect; getService returns null outside that
 * span.
 */
package com.tormelin.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** A connection to DownloadManagerService: {@link #onServiceReady()} runs once {@link #getService()} can be used. */
public abstract class DownloadServiceConnection implements ServiceConnection {
	/**
	 * Null before the first connect, after a disconnect, or when the binder is not a
	 * DownloadService.
	 */
	private DownloadService service;

	public DownloadService getService() {
		return service;
	}

	public void onServiceReady() {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// A binder that is not a DownloadService yields null, so onServiceReady is skipped.
		service = DownloadService.Stub.asInterface(binder);
		if (service != null) {
			onServiceReady();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// From here until the next connect, getService returns null.
		service = null;
	}
}
