/*
 * Implements EcApi by forwarding each call unchanged to the AliEcManager singleton. Opening a URL,
 * logging in and per-activity teardown therefore all share that one manager's state.
 */
package com.tormelin.ec.ali;

import android.app.Activity;

import com.tormelin.ec.EcApi;
import com.tormelin.ec.EcLoginCallback;
import com.tormelin.ec.EcOpenUrlCallback;

public class AliEcApiImpl implements EcApi {
    @Override
    public void openUrl(Activity activity, String url, EcOpenUrlCallback callback) {
        AliEcManager.getInstance().openUrl(activity, url, callback);
    }

    @Override
    public void login(Activity activity, EcLoginCallback callback) {
        AliEcManager.getInstance().login(activity, callback);
    }

    @Override
    public void onDestroy(Activity activity) {
        AliEcManager.getInstance().onDestroy(activity);
    }
}
