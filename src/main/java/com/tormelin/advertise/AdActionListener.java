package com.tormelin.advertise;

import android.os.Handler;
import android.os.Looper;

/**
 * Listener for an ad started by a link action: ad events arrive through onAdEvent, and the action
 * posts its result codes as messages (handleMessage) on the main thread.
 */
public class AdActionListener extends Handler {
    public AdActionListener() {
        super(Looper.getMainLooper());
    }

    public AdActionListener(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public void onAdEvent(AdSdkType adSdkType, AdType adType, String adUnitId, String eventName) {
    }
}
