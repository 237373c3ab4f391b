package com.tormelin.ec.ali;

import android.app.Activity;

import com.tormelin.ec.EcLoginCallback;
import com.tormelin.ec.EcOpenUrlCallback;

/**
 * Wrapper of the Ali trade SDK. The SDK is not part of this build, so nothing opens in the trade
 * app and no login happens: every call reports a failure (the user stays logged out).
 */
public class AliEcManager {
    /** Code reported when the Ali trade SDK is not available. */
    public static final int ERROR_SDK_MISSING = -1;

    private static final AliEcManager INSTANCE = new AliEcManager();

    public static AliEcManager getInstance() {
        return INSTANCE;
    }

    public void openUrl(Activity activity, String url, EcOpenUrlCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_SDK_MISSING, "Ali trade SDK not available");
        }
    }

    public void login(Activity activity, EcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_SDK_MISSING, "Ali trade SDK not available");
        }
    }

    public void onDestroy(Activity activity) {
    }
}
