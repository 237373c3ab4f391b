package com.tormelin.advertise;

/** Why a request brought no ad. Serialised with fastjson when it crosses the binder. */
public class AdError {
    /** The code every adapter reports when no network had an ad for the request. */
    public static final int CODE_NO_FILL = 3;

    public AdSdkType adSdkType;
    public AdType adType;
    public String unitId;
    public int errorCode;
    public String errorMessage;

    public AdError() {
    }

    public AdError(AdSdkType adSdkType, AdType adType, String unitId, int errorCode, String errorMessage) {
        this.adSdkType = adSdkType;
        this.adType = adType;
        this.unitId = unitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static AdError noFill(AdSdkType adSdkType, AdType adType, String unitId) {
        return new AdError(adSdkType, adType, unitId, CODE_NO_FILL, "no fill");
    }

    @Override
    public String toString() {
        return "AdError{" + adSdkType + "," + adType + "," + unitId + ",code=" + errorCode + "," + errorMessage + "}";
    }
}
