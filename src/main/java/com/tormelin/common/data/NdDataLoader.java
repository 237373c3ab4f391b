/*
 * Loads protocol objects from the network or a cache file and delivers them on this Handler's
 * looper, the main one by default. Work runs on the shared priority executors tagged with this
 * loader's dataSourceId; worker code posts MSG_SUCCESS or MSG_FAILURE with a DataHolder, and
 * handleMessage calls the holder's PullCallback unless destroy() has run. Freshness is the cache
 * file's age against the parser's cache time for the CacheType.
 */
package com.tormelin.common.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.priorityexec.DataSourceIdGenerator;
import com.tormelin.common.priorityexec.PriorityExecutorPools;
import com.tormelin.common.priorityexec.PriorityLevels;
import com.tormelin.download.DownloadClient3;
import com.tormelin.download.DownloadFactory;
import com.tormelin.net.RequestHeaders;

import java.io.File;
import java.util.concurrent.Future;

/**
 * 网络协议加载器
 */
public class NdDataLoader extends Handler implements CommonCodes, PriorityLevels, DataLoader {

	/**
	 * Set only by destroy() and never reset afterwards, so a destroyed loader drops every later
	 * callback.
	 */
	private boolean cancelled;
	/**
	 * Id of the running download as reported by the download listener; handleMessage sets it to -1
	 * after each result, and cancel() skips stopping when it is -1.
	 */
	private int currentTaskId;
	private DataParser parser;
	/**
	 * Distinct per loader; every submitted PullTask carries it so destroy() can cancel only this
	 * loader's tasks.
	 */
	private final int dataSourceId;

    public NdDataLoader(DataParser parser) {
        // With this constructor, callbacks run on the UI thread.
        super(Looper.getMainLooper());
        this.parser = parser;
        dataSourceId = DataSourceIdGenerator.getInstance().generateId();
        resetCancelled();
    }

    public NdDataLoader(Looper looper, DataParser parser) {
        super(looper);
        this.parser = parser;
        dataSourceId = DataSourceIdGenerator.getInstance().generateId();
        resetCancelled();
    }


	private void resetCancelled() {
		cancelled = false;
	}

	@Override
	public final <T> T loadCached(CacheType cacheType, int taskId, String url, Class<T> dataClass) {
		return loadSync(cacheType, taskId, url, dataClass, null, null, null);
	}

	@Override
	public <T> Future<?> loadAsyncFromUrl(final CacheType cacheType, final int taskId, final String url, final Class<T> dataClass, final DataState extraBuffer,
			final String dataFilePath, final PullCallback<T> callback, final boolean forced, final boolean offlineMode) {
		Logger.debug("tag: " + taskId + "; url: " + url + "; dataFilePath: " + dataFilePath);
		return PriorityExecutorPools.getInstance().getDataExecutor().submit(new PullTask<T>(dataSourceId, 1, callback) {
			@Override
			public T call() throws Exception {
				T result = null;

				// Unless offlineMode is set, the network is taken as available without checking
				// it.
				boolean isNetworkAvailable = !offlineMode || DownloadFactory.isNetworkAvailable();

				result = loadFromFile(cacheType, dataClass, dataFilePath);

				boolean expired = true;
				if (result != null) {
					long cacheTime = parser.getCacheTime(cacheType, result);
					// With the network treated as down, a cached copy never counts as expired, so
					// it is delivered even if stale; with no cached copy, expired stays true and
					// loadSync reports ERROR_NO_NETWORK.
					expired = isNetworkAvailable && (forced || isExpired(dataFilePath, cacheTime));

					// A cache time of 0 deletes the file; expired is already true because
					// isExpired with 0 fails for any past modification time, so a fresh load
					// follows.
					if (isNetworkAvailable && cacheTime == 0) {
						new File(dataFilePath).delete();
					} else if (!expired) {
						// Only a fresh cached copy is delivered here, and then no network call is
						// made.
						obtainMessage(MSG_SUCCESS, new DataHolder<T>(cacheType, taskId, result, extraBuffer, getCallback()))
								.sendToTarget();
					}
				}
				if (expired) {
					result = loadSync(cacheType, taskId, url, dataClass, extraBuffer, dataFilePath, this);
				}
				return result;
			}
		});
	}

	@Override
	public <T> Future<?> loadAsync(final CacheType cacheType, final int taskId,
			final Class<T> dataClass, final DataState extraBuffer, final String dataFilePath,
			final boolean allowExpired, final PullCallback<T> callback) {
		// Cache-only: runs on the cache executor at type 2 and never calls the network.
		return PriorityExecutorPools.getInstance().getCacheExecutor().submit(new PullTask<T>(dataSourceId, 2, callback) {
			@Override
			public T call() throws Exception {
				T result = loadFromFile(cacheType, dataClass, dataFilePath);

				boolean expired = false;
				if (result != null) {
					long cacheTime = parser.getCacheTime(cacheType, result);
					expired = isExpired(dataFilePath, cacheTime);
					if (extraBuffer != null) {
						// Staleness is reported to the caller even when the expired copy is still
						// delivered.
						extraBuffer.isOverdue = expired;
					}
					// Example: a QT file 15 minutes old exceeds 600,000 ms, so with allowExpired
					// false the callback gets onError and the method returns null.
					if (expired && !allowExpired) {
						obtainMessage(MSG_FAILURE,
								new DataHolder<T>(cacheType, taskId, null, extraBuffer, getCallback())).sendToTarget();
					} else {
						obtainMessage(MSG_SUCCESS,
								new DataHolder<T>(cacheType, taskId, result, extraBuffer, getCallback())).sendToTarget();
					}
				} else {
					obtainMessage(MSG_FAILURE,
							new DataHolder<T>(cacheType, taskId, null, extraBuffer, getCallback())).sendToTarget();
				}
				return expired && !allowExpired ? null : result;
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Both branches reset currentTaskId even when the callback is skipped, and exceptions from
		// a callback are swallowed so the looper keeps running.
		if (msg.what == MSG_SUCCESS) {
			Object payload = msg.obj;
			if (payload != null && payload instanceof DataHolder) {
				DataHolder holder = (DataHolder) payload;
				PullCallback callback = holder.callback;
				if (callback != null && !cancelled) {
					try {
						callback.onPulled(holder.taskId, holder.data, holder.state);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			currentTaskId = -1;
		} else if (msg.what == MSG_FAILURE) {
			Object payload = msg.obj;
			if (payload != null && payload instanceof DataHolder) {
				DataHolder holder = (DataHolder) payload;
				PullCallback callback = holder.callback;
				if (callback != null && !cancelled) {
					try {
						callback.onError(holder.taskId, holder.errorCode, holder.state);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			currentTaskId = -1;
		}
	}

	@Override
	public <T> T loadSync(CacheType cacheType, int taskId, String url, Class<T> cls,
			DataState extraBuffer, String filePath, final PullTask<T> task) {
		return loadSyncWithFlag(cacheType, taskId, url, cls, extraBuffer, filePath, task, false);
	}

	@Override
	public <T> T loadSyncWithFlag(CacheType cacheType, int taskId, String url, Class<T> cls,
			DataState extraBuffer, String filePath, final PullTask<T> task, boolean flag) {
		// Blocks on the download, so it must run off the main thread; each call posts one result
		// message, success or failure.
		int errorCode = 0;
		T result = null;
		if (TextUtils.isEmpty(url) || cls == null) {
			errorCode = ERROR_INVALID_PARAM;
		} else {
			// Only a missing connection gives ERROR_NO_NETWORK; checkNetwork does not use the
			// CacheType.
			errorCode = checkNetwork(cacheType);
		}
		if (errorCode == 0) {
			byte[] bytes = DownloadFactory.getGetRequest().loadBytes(url, -1, new DownloadFactory.ResultListener() {
				@Override
				public void onResult(int result) {
					// Records the download id so cancel() can stop this download while it runs.
					currentTaskId = result;
				}
			});
			// A null or empty body counts as a server error, and nothing is parsed or cached.
			if (bytes == null || bytes.length == 0) {
				errorCode = ERROR_SERVER;
			} else {
				try {
					result = parseBytes(cls, bytes);
					// The cache is written only for data with a positive cache time, or when flag
					// forces it; a forced copy is written before returning (its caller uses the file
					// at once: ChapterBuyer moves a kept 20002 answer to the ad cache), others in the
					// background.
					if (!TextUtils.isEmpty(filePath) && flag) {
						FileBytesUtil.writeBytes(bytes, new File(filePath));
					} else if (!TextUtils.isEmpty(filePath) && parser.getCacheTime(cacheType, result) > 0) {
						FileBytesUtil.writeBytesAsyncToPath(bytes, filePath);
					}
					obtainMessage(
							MSG_SUCCESS,
							new DataHolder<T>(cacheType, taskId, result, extraBuffer, task != null ? task
									.getCallback() : null)).sendToTarget();
				} catch (Exception e) {
					// Any exception from parsing or from the cache-time check is reported as
					// ERROR_PARSE.
					Logger.error(e);
					errorCode = ERROR_PARSE;
				}
			}
		}

		// The failure holder carries the error code instead of data; invalid input, no network,
		// empty response and parse errors all end here.
		if (errorCode != 0) {
			obtainMessage(
					MSG_FAILURE,
					new DataHolder<T>(cacheType, taskId, errorCode, extraBuffer, task != null ? task.getCallback()
							: null)).sendToTarget();
		}

		return result;
	}

	@Override
	public void cancel() {
		// Only stops the download and clears queued messages; cancelled is not set, so messages
		// posted later by still-running tasks are delivered.
		if (currentTaskId != -1) {
			DownloadFactory.stopTask(currentTaskId);
		}
		removeMessages(MSG_CACHE_LOADED);
		removeMessages(MSG_SUCCESS);
		removeMessages(MSG_FAILURE);
	}

	@Override
	public <T> Future<?> loadAsyncIfOutdated(final CacheType cacheType, final int taskId,
			final String url, final Class<T> dataClass, final DataState extraBuffer, final String dataFilePath,
			final PullCallback<T> callback, final boolean forced) {
		// Same flow as loadAsyncFromUrl without the offline check; the last parameter, named
		// allowExpired in the interface, here forces a reload even when the cache is fresh.
		return PriorityExecutorPools.getInstance().getDataExecutor().submit(new PullTask<T>(dataSourceId, 1, callback) {
			@Override
			public T call() throws Exception {
				T result = loadFromFile(cacheType, dataClass, dataFilePath);

				boolean expired = true;
				if (result != null) {
					long cacheTime = parser.getCacheTime(cacheType, result);
					expired = forced || isExpired(dataFilePath, cacheTime);

					// The file is deleted when cacheTime is 0, whatever the network state.
					if (cacheTime == 0) {
						new File(dataFilePath).delete();
					} else if (!expired) {
						obtainMessage(MSG_SUCCESS, new DataHolder<T>(cacheType, taskId, result, extraBuffer, getCallback()))
								.sendToTarget();
					}
				}
				if (expired) {
					result = loadSync(cacheType, taskId, url, dataClass, extraBuffer, dataFilePath, this);
				}
				return result;
			}
		});
	}

	@Override
	public <T> Future<?> postAsync(final CacheType cacheType, final int taskId, final String url,
			final Class<T> dataClass, final DataState extraBuffer, final String filePath, final PullCallback<T> callback, final byte[] byteArray) {
		return PriorityExecutorPools.getInstance().getDataExecutor().submit(new PullTask<T>(dataSourceId, 1, callback) {
			@Override
			public T call() throws Exception {
				return postSync(cacheType, taskId, url, dataClass, extraBuffer, filePath, this, byteArray);
			}
		});
	}

	@Override
	public <T> T postSync(CacheType cacheType, int taskId, String url,
			Class<T> dataClass, DataState extraBuffer,
			String filePath, final PullTask<T> task, byte[] byteArray) {
		return postSyncWithRetry(cacheType, taskId, url, dataClass, extraBuffer, filePath, task,
				byteArray, -1);
	}

	@Override
	public <T> T postSyncWithRetry(CacheType cacheType, int taskId, String url, Class<T> cls,
			DataState extraBuffer, String filePath, final PullTask<T> task, byte[] byteArray,
			int retryTimes) {
		T result = null;
		int errorCode = 0;
		if (TextUtils.isEmpty(url) || cls == null) {
			errorCode = ERROR_INVALID_PARAM;
		} else {
			errorCode = checkNetwork(cacheType);
		}

		if (errorCode == 0) {
			// The POST body is supplied through recycleBuffer and common headers are set before
			// loading; the cast requires the factory's POST executor to be a DownloadClient3.
			DownloadClient3 connection = (DownloadClient3) DownloadFactory
					.getExecutor(DownloadFactory.RequestMethod.post);
			connection.recycleBuffer(byteArray);
			connection.setHeaders(RequestHeaders.getCommonHeaders());
			byte[] respByteArray = connection.loadBytes(url, retryTimes, new DownloadFactory.ResultListener() {
				@Override
				public void onResult(int result) {
					currentTaskId = result;
				}
			});

			if (respByteArray == null || respByteArray.length == 0) {
				errorCode = ERROR_SERVER;
			} else {
				try {
					result = parseBytes(cls, respByteArray);
					// Unlike loadSyncWithFlag there is no forced write; the response is cached in
					// the background only when its cache time is positive.
					if (!TextUtils.isEmpty(filePath)
							&& parser.getCacheTime(cacheType, result) > 0) {
						FileBytesUtil.writeBytesAsyncToPath(respByteArray, filePath);
					}
					obtainMessage(
							MSG_SUCCESS,
							new DataHolder<T>(cacheType, taskId, result, extraBuffer, task != null ? task
									.getCallback() : null)).sendToTarget();
				} catch (Exception e) {
					Logger.error(e);
					errorCode = ERROR_PARSE;
				}
			}
		}

		if (errorCode != 0) {
			obtainMessage(
					MSG_FAILURE,
					new DataHolder<T>(cacheType, taskId, errorCode, extraBuffer, task != null ? task.getCallback() : null))
					.sendToTarget();
		}

		return result;
	}

	@Override
	public void destroy() {
		try {
			// The flag is set first so results already queued on the looper are dropped, then this
			// loader's pending tasks are cancelled in both pools.
			cancelled = true;
			PriorityExecutorPools.getInstance().cancelCacheByPriority(dataSourceId);
			PriorityExecutorPools.getInstance().cancelDataByPriority(dataSourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		cancel();
	}

	@Override
	public void finish() {
		cancel();
	}

	@Override
	public <T> T loadFromFile(CacheType cacheType, Class<T> dataClass, String dataFilePath) {
		// Returns null when cacheType or dataClass is null, when the file is missing or empty, or
		// when parsing fails; DOM never yields a cached object.
		if (cacheType != null && dataClass != null) {
			byte[] bytes = FileBytesUtil.readBytesFromPath(dataFilePath);
			if (bytes != null && bytes.length > 0) {
				return parseCached(cacheType, dataClass, bytes);
			}
		}
		return null;
	}

	private <T> T parseCached(CacheType cacheType, Class<T> cls, byte[] bytes) {
		T t = null;
		if (cacheType != null && cls != null) {
			try {
				// DOM matches no case, so t stays null; parse exceptions are logged and also give
				// null.
				switch (cacheType) {
				case QT:
				case ACT:
					t = parseBytes(cls, bytes);
					break;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return t;
	}
	
	
	private <T> T parseBytes(Class<T> cls, byte[] bytes) throws Exception {
		return (T) parser.parse(cls, bytes);
	}

	public final boolean isDefaultExpired(String dataFilePath) {
		return isExpired(dataFilePath, CACHE_EXPIRE_MS);
	}

	/**
	 * Example: expireValue 600,000 and a file modified 5 minutes ago gives 300,000 < 600,000, so
	 * it is not expired; an empty path or a missing file counts as expired.
	 */
	public boolean isExpired(String dataFilePath, long expireValue) {
		File dataFile;
		if (!TextUtils.isEmpty(dataFilePath)) {
			dataFile = new File(dataFilePath);
			if (dataFile.exists()
					&& (System.currentTimeMillis() - dataFile.lastModified() < expireValue)) {
				return false;
			}
		}
		return true;
	}

	public static int checkNetwork(CacheType cacheType) {
		return !DownloadFactory.isNetworkAvailable() ? ERROR_NO_NETWORK : 0;
	}

}
