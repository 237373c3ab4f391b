package com.tormelin.ec;

import android.app.Activity;

/**
 * E-commerce (Ali trade) bridge: opens a goods page in the trade app and logs the user in there.
 */
public interface EcApi {
    void openUrl(Activity activity, String url, EcOpenUrlCallback callback);

    void login(Activity activity, EcLoginCallback callback);

    void onDestroy(Activity activity);
}
