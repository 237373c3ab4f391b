package com.tormelin.analytics.sdk;

import android.content.Context;

import com.tormelin.analytics.AnalyticsListener;

/** An attribution SDK wrapper created by class name (DeepLinkHandler). */
public interface DeepLinkAnalytics {
    void setLinkListener(AnalyticsListener listener);

    void stop(Context context);
}
