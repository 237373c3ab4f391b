package com.tormelin.advertise;

/** Hands an ad result of AdvertiseService to the in-process listeners of the place it was for. */
public class AdRewardDispatcher {
    public static final String EVENT_REWARD = "reward";

    public static void dispatchReward(int adPlace, String info, AdvertiseResult result) {
        AdvertiseManager.notifyEvent(result.adSdkType, result.adType, result.unitId, EVENT_REWARD);
    }
}
