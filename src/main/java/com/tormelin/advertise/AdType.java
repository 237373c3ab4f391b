package com.tormelin.advertise;

/** Ad formats as the request lists and the newer adapters name them; see AdPlacementType. */
public enum AdType {
    BANNER, NATIVE, NATIVE_VIDEO, REWARDED_VIDEO, SPLASH, INTERSTITIAL;

    public static AdType of(AdPlacementType type) {
        return type == null ? null : valueOf(type.name());
    }
}
