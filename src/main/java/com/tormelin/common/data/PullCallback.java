/*
 * Result or error sink for one request, keyed by task id.
 */
package com.tormelin.common.data;

public interface PullCallback<T> {
    void onPulled(int taskId, T obj, DataState state);

    void onError(int taskId, int errorCode, DataState state);
}
