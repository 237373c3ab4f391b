/*
 * Caller flag plus whether a cached result was already stale.
 */
package com.tormelin.common.data;

public class DataState {
    public boolean isOverdue = false;
    public int flag;

    public DataState(int flag) {
        this.flag = flag;
    }
}
