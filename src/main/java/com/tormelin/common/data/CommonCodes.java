/*
 * Shared numeric codes for the loader: negative error codes passed to PullCallback.onError,
 * Handler message kinds, and the default cache lifetime.
 */
package com.tormelin.common.data;

interface CommonCodes {
    int ERROR_NO_NETWORK = -100;
    int ERROR_CANCELLED = -101;
    int ERROR_TIMEOUT = -102;
    int ERROR_SERVER = -103;
    int ERROR_INVALID_PARAM = -104;
    int ERROR_PARSE = -108;
    int ERROR_IO = -109;
    int ERROR_FILE_MISSING = -110;
    int ERROR_DISK = -110;

    int MSG_CACHE_LOADED = 2100;
    int MSG_SUCCESS = 2101;
    int MSG_FAILURE = 2102;
    int MSG_PROGRESS = 2220;

    long CACHE_EXPIRE_MS = 10 * 60 * 1000;
}
