package com.tormelin.advertise;

/** An ad view that releases its network ad when destroyed. */
public interface DestroyableAdView {
    void destroyAd();
}
