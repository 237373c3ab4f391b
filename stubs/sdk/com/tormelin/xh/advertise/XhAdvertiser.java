package com.tormelin.xh.advertise;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

/**
 * Stand-in for the Xh SDK's ads of one type. The Xh SDK is not served, so every request is answered on the
 * main thread with no fill.
 */
class XhAdvertiser {
    private final AdType adType;

    XhAdvertiser(AdType adType) {
        this.adType = adType;
    }

    public boolean configure(ViewGroup container, String placeId, Bundle args, AdCallback callback) {
        return request(container.getContext(), placeId, args, callback);
    }

    public boolean request(Context context, final String placeId, Bundle args, final AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdError(AdError.noFill(AdSdkType.SDK_101, adType, placeId));
                }
            }
        });
        return true;
    }
}
