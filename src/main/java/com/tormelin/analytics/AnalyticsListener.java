package com.tormelin.analytics;

/** Receives app-link (deep link / attribution) data; null when there is none. */
public interface AnalyticsListener {
    void onLinkData(AppLinkData data);
}
