package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** Stand-in for the TradPlus native-ad adapter (the TradPlus SDK is not served): requested ahead (c) or shown in a container (a), it answers no fill. */
public class d_2 {
    public d_2(Context context) {
    }

    public boolean c(Context context, String unitId, Bundle args, AdCallback callback) {
        return h_2.noFill(AdType.NATIVE, unitId, callback);
    }

    public boolean a(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return h_2.noFill(AdType.NATIVE, unitId, callback);
    }
}
