package com.tormelin.share;

import android.content.Context;

/**
 * Makes the platform service; the one served here is the stand-in in stubs/sdk.
 */
public class ShareApiFactory {

    public static ChangduShareApi create(Context context) {
        return new PlatformShareApi();
    }
}
