package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.UmengAnalytics;

/**
 * The app's analytics facade. Named events (onEvent/logEvent) go on to the Umeng facade (UmengAnalytics); the
 * app's own tracking calls (track*, report*, page events) have no collector in this build and
 * keep nothing.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    /** Deferred app-link data comes from an attribution SDK; none is present, so there is none. */
    public void handleAppLink(Activity activity, AnalyticsListener listener) {
        if (listener != null) {
            listener.onLinkData(null);
        }
    }

    public void logEvent(String name, String info) {
        onEvent(ApplicationInit.context, name, info);
    }

    public static void onEvent(Context context, String key, String label) {
        if (label == null) {
            UmengAnalytics.getInstance().recordEvent(context, key);
        } else {
            UmengAnalytics.getInstance().recordEventWithLabel(context, key, label);
        }
    }

    public static void logEvent(Context context, String key, String label) {
        onEvent(context, key, label);
    }

    public static void onEvent(long eventId) {
    }

    public static void onPageStart() {
    }

    public static void onPageEnd() {
    }

    public static void onPageEnter(String pageData, Object extra) {
    }

    public static void onPageExit(long pageId) {
    }

    /** Which store page a portal form belongs to is not carried by the form, so neither is known. */
    public static boolean isStoreHome(Object form) {
        return false;
    }

    public static boolean isBookDetail(Object form) {
        return false;
    }

    public static void report(Object event) {
    }

    public static void report(Object event, Object extra) {
    }

    public static void reportEvent(Context context, Object value, String source) {
    }

    public static void track(Object trackPosition) {
    }

    public static void track(long eventId, Object extra) {
    }

    public static void trackChapter(Object trackPosition) {
    }

    public static void trackClick(Object trackPosition) {
    }

    public static void trackEvent(Object event) {
    }

    public static void trackEvent(Object event, Object extra) {
    }

    public static void trackExposure(Object trackPosition, Object ids) {
    }
}
