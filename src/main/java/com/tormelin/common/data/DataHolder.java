package com.tormelin.common.data;

/**
 * One result on its way from a loader's worker to its callback: the data, or an error code.
 */
public class DataHolder<T> {
	public final CacheType cacheType;
	public final int taskId;
	public final T data;
	public final int errorCode;
	public final DataState state;
	public final PullCallback<T> callback;

	public DataHolder(CacheType cacheType, int taskId, T data, DataState state, PullCallback<T> callback) {
		this.cacheType = cacheType;
		this.taskId = taskId;
		this.data = data;
		this.errorCode = 0;
		this.state = state;
		this.callback = callback;
	}

	public DataHolder(CacheType cacheType, int taskId, int errorCode, DataState state, PullCallback<T> callback) {
		this.cacheType = cacheType;
		this.taskId = taskId;
		this.data = null;
		this.errorCode = errorCode;
		this.state = state;
		this.callback = callback;
	}
}
