package com.tormelin.common.data;

import java.util.concurrent.Future;

/**
 * The oldest request API: loads an answer like {@link DataPuller#pullData} and reports it to a
 * {@link PullListener} (the answer, with its header, or the loader's error code).
 */
public class ProtocolRequester {
	private final DataPuller puller = new DataPuller();

	public <T> Future<?> request(ProtocolAction action, int code, String url, Class<T> cls, DataState state,
			String cacheFile, final PullListener<? super T> listener, boolean forced) {
		return puller.pullData(action.cacheType, code, url, cls, state, cacheFile, new PullCallback<T>() {
			@Override
			public void onPulled(int taskId, T obj, DataState s) {
				if (listener != null) {
					listener.complete(obj);
				}
			}

			@Override
			public void onError(int taskId, int errorCode, DataState s) {
				if (listener != null) {
					listener.error(taskId, errorCode, null);
				}
			}
		}, forced);
	}

	public void destroy() {
		puller.destroy();
	}
}
