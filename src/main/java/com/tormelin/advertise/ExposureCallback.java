/*
 * Single-method callback: implementers get onExposure, with no details of the ad.
 */
package com.tormelin.advertise;

public interface ExposureCallback {
    void onExposure();
}
