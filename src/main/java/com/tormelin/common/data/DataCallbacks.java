package com.tormelin.common.data;

/**
 * Shared behaviour of the request callbacks.
 */
public class DataCallbacks {
	/** A failure with an exception is reported as an error of the request. */
	public static void defaultOnFailure(DataRequestCallback<?> callback, int requestCode, int errorCode,
			RequestInfo requestInfo, Throwable throwable) {
		if (throwable != null) {
			throwable.printStackTrace();
		}
		callback.onError(requestCode, errorCode, requestInfo);
	}
}
