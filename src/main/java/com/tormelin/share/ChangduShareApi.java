/*
 * Platform sign-in and share service. Results come back through each call's listener, and the host
 * screen's activity results go in through onActivityResult.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The platform sign-in and share service.
 */
public interface ChangduShareApi {

    /** Platform code of Facebook sign-in. */
    int PLATFORM_FACEBOOK = 901;
    /**
     * Action codes reported with each listener callback.
     */
    int ACTION_AUTH = 1;
    int ACTION_SHARE = 2;

    boolean canAuth(Context context);

    boolean canShare(Context context);

    void getPlatformInfo(Activity activity, int platform, ShareAuthListener listener);

    void share(Activity activity, ShareParams params, ShareManager listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
