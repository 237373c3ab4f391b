package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** Stand-in for the TradPlus rewarded-video adapter (the TradPlus SDK is not served): requested (request) or shown over a container (configure), it answers no fill. */
public class TradRewardAdvertiser {
    public boolean configure(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return TradSplashAdvertiser.noFill(AdType.REWARDED_VIDEO, unitId, callback);
    }

    public boolean request(Context context, String unitId, Bundle args, AdCallback callback) {
        return TradSplashAdvertiser.noFill(AdType.REWARDED_VIDEO, unitId, callback);
    }
}
