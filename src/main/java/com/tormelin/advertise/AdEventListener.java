/*
 * One ad event, reported by network, placement, app id and unit.
 */
package com.tormelin.advertise;

public interface AdEventListener {
    void onAdEvent(AdSdkType adSdkType, AdPlacementType placementType, String appId, String unitId);
}
