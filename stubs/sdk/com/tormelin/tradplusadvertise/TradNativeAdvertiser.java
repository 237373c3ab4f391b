package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** Stand-in for the TradPlus native-ad adapter (the TradPlus SDK is not served): requested ahead (request) or shown in a container (configure), it answers no fill. */
public class TradNativeAdvertiser {
    public TradNativeAdvertiser(Context context) {
    }

    public boolean request(Context context, String unitId, Bundle args, AdCallback callback) {
        return TradSplashAdvertiser.noFill(AdType.NATIVE, unitId, callback);
    }

    public boolean configure(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return TradSplashAdvertiser.noFill(AdType.NATIVE, unitId, callback);
    }
}
