/*
 * Receives a rewarded ad's events from AdConfig.showRewardAd, which maps AdType to a placement
 * type and passes the callback's info as appId and its unit id as unitId.
 */
package com.tormelin.advertise;

public interface RewardAdListener {
    void onAdError(AdError error);

    void onAdRewarded(AdSdkType type, AdPlacementType placement, String appId, String unitId);

    void onAdLoaded(AdSdkType type, AdPlacementType placement, String appId, String unitId);

    void onRewardSkipped(AdSdkType type, AdPlacementType placement, String appId, String unitId);

    void onAdShown(AdSdkType type, AdPlacementType placement, String appId, String unitId);

    void onAdClicked(AdSdkType type, AdPlacementType placement, String appId, String unitId);
}
