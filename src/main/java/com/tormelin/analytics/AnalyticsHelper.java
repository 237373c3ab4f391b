/*
 * A singleton front for a few analytics calls. logEvent sends a named event with no label through
 * AnalyticsTracker, reportShare hands over to AnalyticsReporter, and reportWebError does nothing.
 */
package com.tormelin.analytics;

import com.tormelin.common.data.PullCallback;

import java.util.Map;

public class AnalyticsHelper {
    private static final AnalyticsHelper instance = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return instance;
    }

    public void logEvent(String name) {
        AnalyticsTracker.logEvent(name, null);
    }

    public static void reportShare(String key, Map<String, Object> params, PullCallback<?> callback) {
        AnalyticsReporter.reportShare(key, params, callback);
    }

    public static void reportWebError(String url, int errorCode, String description) {
    }
}
