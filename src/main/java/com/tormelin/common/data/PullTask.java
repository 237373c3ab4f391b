/*
 * Priority task that also holds the PullCallback its results are posted to.
 */
package com.tormelin.common.data;

import com.tormelin.common.priorityexec.PriorityCallable;

public abstract class PullTask<O> extends PriorityCallable<O> {
    private PullCallback<O> callback;

    public PullTask(int dataSourceId, int type, PullCallback<O> callback) {
        super(dataSourceId, type);

        this.callback = callback;
    }

    public PullCallback<O> getCallback() {
        return callback;
    }

    @Override
    public void destory() {
        super.destory();

        // After destory(), getCallback() returns null, so later results are posted without a
        // callback.
        callback = null;
    }
}
