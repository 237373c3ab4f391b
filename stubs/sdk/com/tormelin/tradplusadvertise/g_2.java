package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** Stand-in for the TradPlus rewarded-video adapter (the TradPlus SDK is not served): requested (b) or shown over a container (a), it answers no fill. */
public class g_2 {
    public boolean a(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return h_2.noFill(AdType.REWARDED_VIDEO, unitId, callback);
    }

    public boolean b(Context context, String unitId, Bundle args, AdCallback callback) {
        return h_2.noFill(AdType.REWARDED_VIDEO, unitId, callback);
    }
}
