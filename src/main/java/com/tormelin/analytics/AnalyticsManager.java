/*
 * A singleton whose onEvent records the event name through Analytics with a null label, so Umeng
 * receives the name alone and not the Bundle.
 */
package com.tormelin.analytics;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void onEvent(Context context, String name, Bundle params) {
        Analytics.onEvent(context, name, null);
    }
}
