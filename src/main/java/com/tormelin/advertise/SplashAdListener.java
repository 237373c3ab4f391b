package com.tormelin.advertise;

/** Listener of a splash ad: the countdown ticks, then dismissal. */
public class SplashAdListener extends AdListener {
    public void onAdEvent(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
    }

    public void onADTick(long millisLeft) {
    }

    public void onADDismissed() {
    }
}
