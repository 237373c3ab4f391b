/*
 * A subclass can override at whichever level suits it, because the few non-empty hooks forward.
 * Errors pass from onAdError(AdErrorInfo) through onAdError(AdError) and onAdLoadFailed to
 * onAdFailed, and the AdInfo and AdType forms of the loaded and exposure hooks pass on to other
 * overloads. Through AdActionListener it is also a Handler on the main looper.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.os.Handler;

import java.util.Map;

/**
 * The general ad listener: every callback any ad path reports is here with an empty body, so a
 * caller overrides only what it needs. Older adapters report with AdPlacementType, newer ones with
 * AdType; both forms are kept.
 */
public class AdListener extends AdActionListener implements AdCallback<AdInfo> {
    /**
     * AdActionListener's no-argument constructor binds the handler to the main looper.
     */
    public AdListener() {
    }

    /**
     * The callback receives the messages posted to this main-looper handler.
     */
    public AdListener(Handler.Callback callback) {
        super(callback);
    }

    // older adapters (Toutiao, iFlytek) and the reader
    public void onAdError(AdErrorInfo error) {
        // The cast picks the AdError overload. Without it, the call would resolve to this same
        // method and recurse.
        onAdError((AdError) error);
    }

    public void onAdLoad(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
    }

    public void onAdLoaded(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
    }

    public void onAdExposure(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
    }

    public void onAdClicked(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
    }

    public void onAdClosed(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
    }

    public void onAdFailed(AdError error) {
    }

    // newer paths
    @Override
    public void onAdError(AdError error) {
        // A subclass that overrides this method cuts off onAdLoadFailed and onAdFailed unless its
        // override calls super.
        onAdLoadFailed(error);
    }

    public void onAdLoadFailed(AdError error) {
        onAdFailed(error);
    }

    public void onAdLoaded(AdSdkType type, AdType adType, String unitId, String reqId) {
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        // Unpacks the AdInfo fields into the four-argument AdType overload, which is empty here.
        onAdLoaded(adInfo.adSdkType, adInfo.adType, adInfo.unitId, adInfo.info);
    }

    @Override
    public void onAdExposure(AdSdkType type, AdType adType, String unitId, String info) {
        // Converts the format with AdPlacementType.of and forwards to the placement-form exposure
        // hook, so a subclass that overrides only the older form still sees the exposure.
        onAdExposure(type, AdPlacementType.of(adType), info, unitId);
    }

    public void onAdInfo(AdInfo adInfo) {
    }

    public void onAdShown(AdInfo adInfo) {
    }

    public void onAdShow(AdSdkType type, AdType adType, String unitId, String reqId) {
    }

    public void onAdClick(AdSdkType type, AdType adType, String unitId, String reqId) {
    }

    public void onAdClose(AdSdkType type, AdType adType, String unitId, String reqId) {
    }

    public void onAdClosed(AdSdkType type, AdType adType, String unitId, String reqId) {
    }

    public void onAdReward(AdSdkType type, AdType adType, String unitId, String reqId) {
    }

    public void onAdReport(AdSdkType type, AdType adType, String unitId, String reqId, Map<String, Long> params) {
    }

    @Override
    public void onEvent(String name, Bundle bundle) {
    }
}
