package com.tormelin.changdulib.util.storage;

import java.io.File;

import android.os.Environment;

import com.tormelin.changdulib.app.AppContext;

/** The storage roots: the primary (external) storage and the app's internal files folder. */
public class StorageUtils {

	public static String getPrimaryRoot() {
		return StoragePaths.root;
	}

	public static String getSecondaryRoot() {
		return AppContext.getContext() == null ? StoragePaths.root
				: AppContext.getContext().getFilesDir().getAbsolutePath();
	}

	/** Downloads go to the primary storage when it is mounted, else to the internal folder. */
	public static String getDownloadRoot() {
		return isSdcardAvailable() ? getPrimaryRoot() : getSecondaryRoot();
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasEnoughSpace(long bytes) {
		File dir = new File(StoragePaths.root);
		return dir.getUsableSpace() >= bytes;
	}

	public static String getRootPath() {
		return StoragePaths.getRootPath();
	}

	public static String getStoragePath() {
		return StoragePaths.getRootPath();
	}

	public static String resolvePath(String path) {
		return StoragePaths.resolvePath(path);
	}
}
