package com.tormelin.advertise;

/** The error the older adapters (Toutiao, iFlytek) report through AdListener.onAdError. */
public class AdErrorInfo extends AdError {
    public AdPlacementType placementType;
    public String appId;

    public AdErrorInfo(AdSdkType adSdkType, AdPlacementType placementType, String appId, String unitId, int code, String message) {
        super(adSdkType, AdType.of(placementType), unitId, code, message);
        this.placementType = placementType;
        this.appId = appId;
    }
}
