package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** Stand-in for the TradPlus banner adapter (the TradPlus SDK is not served): answers no fill. */
public class b_2 {
    public b_2(Context context) {
    }

    public boolean a(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return h_2.noFill(AdType.BANNER, unitId, callback);
    }
}
