/*
 * Forwards a rewarded ad's callbacks to an IAdvertiseRewardListener. Enums become ordinals, and
 * errors and reward values become JSON strings, so each fits a binder call. Each forward catches
 * RemoteException and only prints it, so a failed binder call does not break the ad's own callback
 * flow.
 */
package com.tormelin.advertise;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/** Passes a rewarded ad's callbacks on to the binder listener of the process that asked for it. */
public class RewardCallbackAdapter extends RewardAdCallback {
    private final IAdvertiseRewardListener listener;

    public RewardCallbackAdapter(IAdvertiseRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdError(AdError adError) {
        try {
            // Any error goes out as onRewardSkip, with the whole AdError serialized by fastjson.
            listener.onRewardSkip(JSON.toJSONString(adError));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShowError(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        // A show failure becomes an AdError built from the same fields with 0 and the info, then
        // goes through onAdError, so the listener hears it as onRewardSkip.
        onAdError(new AdError(adSdkType, adType, unitId, 0, info));
    }

    @Override
    public void onAdShow(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        try {
            // The receiving side can only map these ordinals back if its AdSdkType and AdType
            // constants are in the same order.
            listener.onRewardShow(adSdkType.ordinal(), adType.ordinal(), unitId, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClick(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        try {
            listener.onRewardClick(adSdkType.ordinal(), adType.ordinal(), unitId, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClose(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        try {
            listener.onRewardClose(adSdkType.ordinal(), adType.ordinal(), unitId, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdReward(AdSdkType adSdkType, AdType adType, String unitId, String info, Map values) {
        try {
            // An earned reward goes out as onRewardComplete (code 7), not onRewardReceived, with
            // the values map turned into JSON.
            listener.onRewardComplete(adSdkType.ordinal(), adType.ordinal(), unitId, info, JSON.toJSONString(values));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
