package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** Stand-in for the TradPlus banner adapter (the TradPlus SDK is not served): answers no fill. */
public class TradBannerAdvertiser {
    public TradBannerAdvertiser(Context context) {
    }

    public boolean configure(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return TradSplashAdvertiser.noFill(AdType.BANNER, unitId, callback);
    }
}
