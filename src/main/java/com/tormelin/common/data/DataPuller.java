package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Looper;

import com.tormelin.analytics.RequestMonitor;

import java.util.concurrent.Future;

/**
 * The app's loader of server answers. Cache API by {@link CacheType} (QT: ten minutes, ACT: the
 * server's refresh span, DOM: none) on {@link DefaultDataLoader}, with {@link PullCallback}s run
 * on the looper it was made for; the request API by {@link RequestType} comes from
 * {@link DataRequester}.
 */
public class DataPuller extends DataRequester {

	public DataPuller() {
		super();
	}

	public DataPuller(Looper looper) {
		super(looper);
	}

	/** Loads and parses on the calling thread; null on any failure. */
	public <T> T pullData(CacheType type, int code, String url, Class<T> cls) {
		return loader.loadSync(type, code, url, cls, null, null, null);
	}

	public <T> T fetch(CacheType type, int code, String url, Class<T> cls) {
		return pullData(type, code, url, cls);
	}

	/**
	 * Loads on a worker: the cache file while it is fresh (unless {@code forced}), else the server.
	 */
	public <T> Future<?> pullData(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, boolean forced) {
		return loader.loadAsyncFromUrl(type, code, url, cls, state, cacheFile, callback, forced, false);
	}

	/** Posts {@code postData} and reads the answer, on a worker. */
	public <T> Future<?> pullData(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, byte[] postData) {
		return loader.postAsync(type, code, url, cls, state, cacheFile, callback, postData);
	}

	public <T> Future<?> postNdData(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, byte[] postData) {
		return pullData(type, code, url, cls, state, cacheFile, callback, postData);
	}

	public <T> Future<?> pull(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, boolean forced) {
		return pullData(type, code, url, cls, state, cacheFile, callback, forced);
	}

	public <T> Future<?> pull(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback) {
		return pullData(type, code, url, cls, state, cacheFile, callback, false);
	}

	public <T> Future<?> pullNdData(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, boolean forced) {
		return pullData(type, code, url, cls, state, cacheFile, callback, forced);
	}

	public <T> Future<?> pullNdData(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback) {
		return pullData(type, code, url, cls, state, cacheFile, callback, false);
	}

	public <T> Future<?> request(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, boolean forced) {
		return pullData(type, code, url, cls, state, cacheFile, callback, forced);
	}

	/**
	 * On the calling thread: the copy in {@code cacheFile} while it is fresh, else the server's
	 * answer, kept in {@code cacheFile} (always when {@code keep}). The callback, if any, is told
	 * the result as well.
	 */
	public <T> T pullDataCached(CacheType type, int code, String url, Class<T> cls, DataState state,
			String cacheFile, PullCallback<T> callback, boolean keep) {
		T result = loadFresh(type, cls, cacheFile);
		if (result == null) {
			result = loader.loadSyncWithFlag(type, code, url, cls, state, cacheFile, null, keep);
		}
		if (callback != null) {
			if (result != null) {
				callback.onPulled(code, result, state);
			} else {
				callback.onError(code, ERROR_SERVER, state);
			}
		}
		return result;
	}

	/** The cached answer in {@code path}, fresh or not; null when there is none. */
	public <T> T readCache(CacheType type, Class<T> cls, String path) {
		return loader.loadFromFile(type, cls, path);
	}

	public String getCache(CacheType type, int code, String url, ContentValues values, Class<?> cls) {
		return cachePath(code, url, values, cls);
	}

	public String getCachePath(CacheType type, int code, String url, ContentValues values, Class<?> cls) {
		return cachePath(code, url, values, cls);
	}

	public String getCacheKey(CacheType type, int code, String url, ContentValues values, Class<?> cls) {
		return cachePath(code, url, values, cls);
	}
}
