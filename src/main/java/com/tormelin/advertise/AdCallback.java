package com.tormelin.advertise;

import android.os.Bundle;

/** Result of an ad request: one of onAdLoaded/onAdError, then exposure and named events. */
public interface AdCallback<T> {
    default void onAdError(AdError adError) {
    }

    default void onAdLoaded(T result) {
    }

    default void onAdExposure(AdSdkType adSdkType, AdType adType, String unitId, String info) {
    }

    default void onEvent(String name, Bundle bundle) {
    }
}
