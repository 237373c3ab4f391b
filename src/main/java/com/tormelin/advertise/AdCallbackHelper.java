package com.tormelin.advertise;

import android.os.Bundle;

import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;

/** Reports a callback's ad events to analytics (the callbacks call it from their own handlers). */
public class AdCallbackHelper {
    /** Analytics event id of ad results. */
    public static final long EVENT_AD = 80010000L;

    public static void onAdLoaded(AdCallback<?> callback, AdInfo adInfo) {
        if (adInfo != null) {
            Analytics.report(AnalyticsEvent.create(EVENT_AD, "loaded", adInfo.adSdkType, adInfo.adType, adInfo.unitId), null);
        }
    }

    public static void onAdInfo(AdCallback<?> callback, AdInfo adInfo) {
        onAdLoaded(callback, adInfo);
    }

    public static void onAdExposure(AdCallback<?> callback, AdSdkType adSdkType, AdType adType, String unitId, String info) {
        Analytics.report(AnalyticsEvent.create(EVENT_AD, "exposure", adSdkType, adType, unitId), null);
    }

    public static void onEvent(AdCallback<?> callback, String name, Bundle bundle) {
        Analytics.report(AnalyticsEvent.create(EVENT_AD, name), null);
    }
}
