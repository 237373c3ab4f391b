package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.analytics.RequestMonitor;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Request API by {@link RequestType}: loads an answer from the server (kept in its cache file, which
 * the callers read themselves) on a worker and reports it through a {@link DataRequestCallback}.
 * The engine is {@link DefaultDataLoader}; cache files are kept under the app's cache directory.
 */
public class DataRequester implements CommonCodes {
	private static final ExecutorService WORKER = Executors.newCachedThreadPool();

	protected final NdDataLoader loader;
	private final Handler handler;

	public DataRequester() {
		this(Looper.getMainLooper());
	}

	public DataRequester(Looper looper) {
		loader = new DefaultDataLoader(looper);
		handler = new Handler(looper);
	}

	/** 0 when the network can be used, else an error code (the type is not looked at). */
	public static int getNetworkState(RequestType type) {
		return NdDataLoader.checkNetwork(null);
	}

	public <T> Future<?> fetch(final RequestType type, final int code, final String url, final Class<T> cls,
			RequestMonitor monitor, final String cachePath, final DataRequestCallback<T> callback,
			boolean isReport) {
		final RequestInfo info = new RequestInfo(url, cachePath);
		final CacheType cacheType = type.toCacheType();
		return WORKER.submit(new Runnable() {
			@Override
			public void run() {
				T result = null;
				Throwable failure = null;
				try {
					int state = NdDataLoader.checkNetwork(cacheType);
					if (state != 0) {
						deliverError(callback, code, state, info, null);
						return;
					}
					result = loader.loadSyncWithFlag(cacheType, code, url, cls, null, cachePath, null, false);
					if (result != null && callback != null) {
						callback.onResponseParsed(url, result);
						callback.onSuccess(cachePath, result);
					}
				} catch (Throwable t) {
					failure = t;
				}
				if (result == null) {
					deliverError(callback, code, failure == null ? ERROR_SERVER : ERROR_PARSE, info, failure);
					return;
				}
				final T r = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onPulled(code, r, info);
						}
					}
				});
			}
		});
	}

	private <T> void deliverError(final DataRequestCallback<T> callback, final int code, final int error,
			final RequestInfo info, final Throwable t) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (t != null) {
					callback.onFailure(code, error, info, t);
				} else {
					callback.onError(code, error, info);
				}
			}
		});
	}

	/** The cached answer while its cache time has not run out, else null. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected <T> T loadFresh(CacheType cacheType, Class<T> cls, String cachePath) {
		if (TextUtils.isEmpty(cachePath)) {
			return null;
		}
		T cached = loader.loadFromFile(cacheType, cls, cachePath);
		if (cached == null) {
			return null;
		}
		long time = ((DataParser) DefaultDataLoader.DEFAULT_PARSER).getCacheTime(cacheType, cached);
		return loader.isExpired(cachePath, time) ? null : cached;
	}

	public <T> Future<?> request(RequestType type, int code, String url, Class<T> cls, RequestMonitor monitor,
			String cachePath, DataRequestCallback<T> callback, boolean isReport) {
		return fetch(type, code, url, cls, monitor, cachePath, callback, isReport);
	}

	public <T> Future<?> pullData(RequestType type, int code, String url, Class<T> cls, RequestMonitor monitor,
			String cachePath, DataRequestCallback<T> callback, boolean isReport) {
		return fetch(type, code, url, cls, monitor, cachePath, callback, isReport);
	}

	/** The cached answer in {@code path}, fresh or not; null when there is none. */
	public <T> T readCache(RequestType type, Class<T> cls, String path) {
		return loader.loadFromFile(type.toCacheType() == CacheType.DOM ? CacheType.ACT : type.toCacheType(), cls, path);
	}

	/** The cache file of a request: action code, URL and parameters make the name. */
	public String buildUrl(RequestType type, int code, String url, ContentValues values, Class<?> cls) {
		return cachePath(code, url, values, cls);
	}

	public String buildKey(RequestType type, int code, String url, ContentValues values, Class<?> cls) {
		return cachePath(code, url, values, cls);
	}

	static String cachePath(int code, String url, ContentValues values, Class<?> cls) {
		StringBuilder key = new StringBuilder();
		key.append(cls == null ? "" : cls.getName()).append('|');
		key.append(url == null ? "" : url).append('|');
		if (values != null) {
			TreeMap<String, Object> sorted = new TreeMap<>();
			for (Map.Entry<String, Object> e : values.valueSet()) {
				sorted.put(e.getKey(), e.getValue());
			}
			key.append(sorted);
		}
		File dir = new File(ApplicationInit.context.getCacheDir(), "ndcache");
		dir.mkdirs();
		return new File(dir, code + "_" + NetWriter.getMd5String(key.toString())).getAbsolutePath();
	}

	public void destroy() {
		loader.destroy();
	}
}
