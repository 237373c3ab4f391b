package com.tormelin.analytics;

import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;

import java.util.Map;

/** Reports a share to the server; no event service answers in this build, so the callback hears an error. */
public class AnalyticsReporter {
    public static void reportShare(Object platform, Map<String, Object> params, PullCallback<?> callback) {
        if (callback != null) {
            callback.onError(0, AnalyticsTracker.ERROR_NO_SERVICE, new DataState(0));
        }
    }
}
