package com.tormelin.changdulib.utils.storage;

/** Another name of {@link com.tormelin.changdulib.util.storage.StoragePaths}. */
public class StoragePaths extends com.tormelin.changdulib.util.storage.StoragePaths {
}
