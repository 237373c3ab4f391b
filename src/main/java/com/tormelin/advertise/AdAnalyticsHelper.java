/*
 * Turns an ad show or an ad timing report into an analytics event under AdCallbackHelper.EVENT_AD,
 * tagged "show" or "report", carrying the network, format, unit id and request id.
 */
package com.tormelin.advertise;

import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;

import java.util.Map;

/** Reports ad shows and ad timing to analytics. */
public class AdAnalyticsHelper {
    public static void onAdShow(AdListener listener, AdSdkType adSdkType, AdType adType, String unitId, String reqId) {
        Analytics.report(AnalyticsEvent.create(AdCallbackHelper.EVENT_AD, "show", adSdkType, adType, unitId, reqId), null);
    }

    /**
     * The params map goes into the event as it is given.
     */
    public static void onAdReport(AdListener listener, AdSdkType adSdkType, AdType adType, String unitId, String reqId, Map<String, Long> params) {
        Analytics.report(AnalyticsEvent.create(AdCallbackHelper.EVENT_AD, "report", adSdkType, adType, unitId, reqId, params), null);
    }
}
