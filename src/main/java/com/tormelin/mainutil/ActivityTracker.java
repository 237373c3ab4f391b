package com.tormelin.mainutil;

/**
 * Remembers the last top-level screen that closed.
 */
public class ActivityTracker {
    private static Class<?> lastClosed;

    public static void track(Class<?> activityClass) {
        lastClosed = activityClass;
    }

    public static Class<?> getLastClosed() {
        return lastClosed;
    }
}
