/*
 * Builds an analytics event under AdCallbackHelper.EVENT_AD labelled "reward", carrying the SDK
 * type, ad type and unit id, and passes it to Analytics.report with no extra data.
 */
package com.tormelin.advertise;

import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;

import java.util.Map;

/** Reports an earned reward to analytics. */
public class RewardAdCallbackHelper {
    public static void onAdReward(RewardAdCallback callback, AdSdkType adSdkType, AdType adType, String unitId, String info, Map values) {
        Analytics.report(AnalyticsEvent.create(AdCallbackHelper.EVENT_AD, "reward", adSdkType, adType, unitId), null);
    }
}
