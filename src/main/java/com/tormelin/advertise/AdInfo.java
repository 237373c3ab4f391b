package com.tormelin.advertise;

/** A loaded ad: which network and format filled which unit, plus the network's own info. */
public class AdInfo {
    public AdSdkType adSdkType;
    public AdType adType;
    public String unitId;
    public String info;

    public AdInfo() {
    }

    public AdInfo(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        this.adSdkType = adSdkType;
        this.adType = adType;
        this.unitId = unitId;
        this.info = info;
    }
}
