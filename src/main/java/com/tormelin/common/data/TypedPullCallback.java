/*
 * PullCallback base that only stores an integer mode given at construction, for callers to read
 * through getType().
 */
package com.tormelin.common.data;

public abstract class TypedPullCallback<T> implements PullCallback<T> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CACHE_FIRST = 1;
    public static final int MODE_NETWORK_ONLY = 2;

    private int type;

    public TypedPullCallback(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
