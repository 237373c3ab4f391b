package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;

/** The binder of DownloadManagerService; in-process only (its callbacks are plain objects). */
public interface DownloadService extends IDownloadService {

	abstract class Stub extends Binder implements DownloadService {

		public static DownloadService asInterface(IBinder binder) {
			return binder instanceof DownloadService ? (DownloadService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
