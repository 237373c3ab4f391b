package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

/**
 * Stand-in for the TradPlus splash adapter. The TradPlus SDK is not served, so a request is answered on
 * the main thread with no fill (and no splash is parked in TradSplashAd.pending for TradSplashActivity).
 */
public class TradSplashAdvertiser {
    public boolean request(Context context, String unitId, Bundle args, AdCallback callback) {
        return noFill(AdType.SPLASH, unitId, callback);
    }

    static boolean noFill(final AdType adType, final String unitId, final AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdError(AdError.noFill(AdSdkType.TRAD_PLUS, adType, unitId));
                }
            }
        });
        return true;
    }
}
