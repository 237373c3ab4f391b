package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

/** An ad loaded by AdvertiseManager for a request: which network and format filled which unit. */
public class AdvertiseResult {
    public AdSdkType adSdkType;
    public AdType adType;
    public String unitId;
    public String info;

    public AdvertiseResult() {
    }

    public AdvertiseResult(AdRequestHelper.AdRequest request, AdInfo adInfo) {
        adSdkType = adInfo != null && adInfo.adSdkType != null ? adInfo.adSdkType : request.adSdkType;
        adType = adInfo != null && adInfo.adType != null ? adInfo.adType : request.adType;
        unitId = adInfo != null && adInfo.unitId != null ? adInfo.unitId : request.gdsId;
        info = adInfo != null ? adInfo.info : null;
    }

    /** Shows the loaded ad over the activity through the network that loaded it. */
    public void show(Activity activity, Bundle extras, RewardCallbackAdapter callback) {
        AdvertiseFactory.getInstance().loadRewardAd(activity, unitId, adSdkType, callback, true);
    }
}
