package com.tormelin.advertise;

import java.util.Map;

/**
 * Listener of a rewarded ad. Built with a Listener it answers that one: onFailed when the ad fails,
 * onSuccess when the reward is earned, onComplete when the ad closes.
 */
public class RewardAdCallback extends AdListener {
    public interface Listener {
        void onSuccess();

        void onComplete();

        void onFailed();
    }

    private final Listener listener;

    public RewardAdCallback() {
        this((Listener) null);
    }

    public RewardAdCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdError(AdError adError) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void onAdShowError(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void onAdReward(AdSdkType adSdkType, AdType adType, String unitId, String info, Map values) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onAdClose(AdSdkType adSdkType, AdType adType, String unitId, String info) {
        if (listener != null) {
            listener.onComplete();
        }
    }
}
