package com.tormelin.advertise;

/** Ad formats as the older adapters (Toutiao, iFlytek) and the reader name them; see AdType. */
public enum AdPlacementType {
    BANNER, NATIVE, NATIVE_VIDEO, REWARDED_VIDEO, SPLASH, INTERSTITIAL;

    public static AdPlacementType of(AdType type) {
        return type == null ? null : valueOf(type.name());
    }
}
