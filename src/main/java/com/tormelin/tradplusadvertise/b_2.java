package com.tormelin.tradplusadvertise;

import android.content.Context;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdType;

/** TradPlus banners shown in a container; the SDK in this build serves none. */
public class b_2 {
    public b_2(Context context) {
    }

    public boolean a(ViewGroup container, String unitId, Object extra, AdCallback callback) {
        return h_2.noFill(AdType.BANNER, unitId, callback);
    }
}
