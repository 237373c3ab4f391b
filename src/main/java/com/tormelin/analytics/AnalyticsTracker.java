package com.tormelin.analytics;

import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;

/**
 * Named event tracking. Events go on to the Umeng facade through Analytics; server-side events (sendEvent) have no
 * event service in this build and answer with an error.
 */
public class AnalyticsTracker {
    /** errorCode handed to callbacks when no event service answers. */
    public static final int ERROR_NO_SERVICE = -1;

    public static void logEvent(String name, String label) {
        Analytics.onEvent(com.tormelin.ApplicationInit.context, name, label);
    }

    public static void logEvent(String name, String label, String position) {
        Analytics.onEvent(com.tormelin.ApplicationInit.context, name, label);
    }

    public static void logEventWithValue(String name, String label, Object extra, String value) {
        Analytics.onEvent(com.tormelin.ApplicationInit.context, name, label);
    }

    public static void track(String action, String id, String position) {
    }

    public static void track(String action, String id, String position, String value) {
    }

    public static void trackEvent(String action, String id, String position, String value) {
    }

    public static void sendEvent(String name, String id, String type, String value, PullCallback<?> callback) {
        if (callback != null) {
            callback.onError(0, ERROR_NO_SERVICE, new DataState(0));
        }
    }
}
