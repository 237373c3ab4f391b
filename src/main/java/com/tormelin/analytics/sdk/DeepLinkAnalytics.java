package com.tormelin.analytics.sdk;

import android.content.Context;

import com.tormelin.analytics.AnalyticsListener;

/** An attribution SDK wrapper created by class name (DeepLinkHandler). */
public interface DeepLinkAnalytics {
    void setLinkListener(AnalyticsListener listener);

    void stop(Context context);

    /** Starts the SDK (after the privacy consent). */
    void start(Context context);

    /** Asks for the link that brought this install; the answer goes to the link listener. */
    void requestDeepLink(android.app.Activity activity);
}
