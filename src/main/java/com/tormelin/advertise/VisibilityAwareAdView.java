package com.tormelin.advertise;

/** An ad view told of its visibility changes. */
public interface VisibilityAwareAdView {
    void onAdVisibilityChanged(int visibility);
}
