/*
 * Receives a rewarded video's events from AdConfig.showRewardVideo. Errors arrive as an AdMessage
 * of code and message, and the other events carry the unit id as adId and the info as sourceId.
 */
package com.tormelin.advertise;

public interface RewardVideoListener {
    void onAdError(AdMessage adMsg);

    void onReward(AdSdkType type, AdPlacementType placementType, String adId, String sourceId);

    void onAdLoad(AdSdkType type, AdPlacementType placementType, String adId, String sourceId);

    void onAdShow(AdSdkType type, AdPlacementType placementType, String adId, String sourceId);

    void onAdClick(AdSdkType type, AdPlacementType placementType, String adId, String sourceId);

    void onAdClose(AdSdkType type, AdPlacementType placementType, String adId, String sourceId);
}
