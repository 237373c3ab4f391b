package com.tormelin.common.data;

/**
 * Callback of {@link ProtocolRequester}: the answer, or the error of the request.
 */
public interface PullListener<T> {
	void complete(T result);

	void error(int requestCode, int errorCode, String message);
}
