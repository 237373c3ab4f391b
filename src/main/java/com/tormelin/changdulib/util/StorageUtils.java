package com.tormelin.changdulib.util;

/** Another name of {@link com.tormelin.changdulib.util.storage.StorageUtils}, with its paths. */
public class StorageUtils extends com.tormelin.changdulib.util.storage.StorageUtils {

	public static class StoragePaths extends com.tormelin.changdulib.util.storage.StoragePaths {
	}
}
