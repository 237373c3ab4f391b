/*
 * Click and exposure callbacks of an ad, in the older placement-type form with app id.
 */
package com.tormelin.advertise;

public interface AdInteractionCallback {
    void onAdClick(AdSdkType adSdkType, AdPlacementType placementType, String appId, String unitId);

    void onAdExpose(AdSdkType adSdkType, AdPlacementType placementType, String appId, String unitId);
}
