/*
 * Contract for fetching protocol data with an optional file cache: async methods return the
 * executor Future and report through a PullCallback, while sync methods return the parsed object
 * and post the same callback messages. CacheType chooses how long a cached file stays fresh,
 * taskId is echoed back to the callback, and the DataState buffer travels with the result. In
 * NdDataLoader the sync variants block on the network, so they belong on worker threads.
 */
package com.tormelin.common.data;

import java.util.concurrent.Future;

public interface DataLoader{
    <T> Future<?> loadAsync(CacheType cacheType,
                            int taskId, Class<T> dataClass, DataState extraBuffer,
                            String dataFilePath, boolean allowExpired, PullCallback<T> callback);

    <T> Future<?> loadAsyncFromUrl(CacheType cacheType,
                                   int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                                   String dataFilePath, PullCallback<T> callback, boolean forced,
                                   boolean offlineMode);

    <T> T loadFromFile(CacheType cacheType, Class<T> dataClass, String dataFilePath);

    <T> T loadSync(CacheType cacheType,
                   int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                   String dataFilePath, final PullTask<T> task);

    <T> T loadSyncWithFlag(CacheType cacheType,
                           int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                           String dataFilePath, final PullTask<T> task, boolean forced);

    /**
     * download and parse.
     */
    <T> T postSync(CacheType cacheType,
                   int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                   String dataFilePath, final PullTask<T> task, byte[] postBuffer);

    <T> T postSyncWithRetry(CacheType cacheType,
                            int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                            String dataFilePath, final PullTask<T> task, byte[] postBuffer, int retryTimes);

    <T> T loadCached(CacheType cacheType,
                     int taskId, String url, Class<T> dataClass);

    <T> Future<?> loadAsyncIfOutdated(CacheType cacheType,
                                      int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                                      String dataFilePath, PullCallback<T> callback, boolean allowExpired);

    <T> Future<?> postAsync(CacheType cacheType,
                            int taskId, String url, Class<T> dataClass, DataState extraBuffer,
                            String dataFilePath, PullCallback<T> callback, byte[] postBuffer);

    /**
     * In NdDataLoader, stops the current download and drops queued result messages, but messages
     * posted later still arrive.
     */
    void cancel();

    /**
     * Marks the loader cancelled so no further callbacks run, and cancels this loader's queued
     * tasks in both pools.
     */
    void destroy();

    /**
     * In NdDataLoader this and finish() both only call cancel().
     */
    void release();

    void finish();
}
