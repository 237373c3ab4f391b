package com.tormelin.common.data;

/**
 * Callback of {@link DataRequester#fetch}. onResponseParsed and onSuccess run on the worker right
 * after the answer is read (onSuccess with its cache file); onPulled / onError on the main thread.
 */
public interface DataRequestCallback<T> {
	void onPulled(int requestCode, T result, RequestInfo requestInfo);

	/** A failed request; callers that only use the answer leave it out. */
	default void onError(int requestCode, int errorCode, RequestInfo requestInfo) {
	}

	default void onResponseParsed(String url, T result) {
	}

	default void onSuccess(String cachePath, T result) {
	}

	default void onFailure(int requestCode, int errorCode, RequestInfo requestInfo, Throwable throwable) {
		DataCallbacks.defaultOnFailure(this, requestCode, errorCode, requestInfo, throwable);
	}
}
