package com.tormelin.analytics;

import android.view.View;

/** Collects which views were exposed for analytics; it keeps nothing in this build. */
public class ExposureCollector {
    public static void collect(View view, String trackPosition) {
    }

    public static void collectVisible(View view, Object ids) {
    }

    public static void trackExposure(View view, String trackPosition) {
    }
}
