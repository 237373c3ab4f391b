/*
 * Lazily builds one shared helper that wraps the service from ShareApiFactory, and the static
 * checks and the instance calls all go through that service. init just forces creation early.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry to platform sign-in and share for the screens.
 */
public class ShareHelper {

    private static ShareHelper instance;
    private final ChangduShareApi api;

    private ShareHelper(Context context) {
        api = ShareApiFactory.create(context);
    }

    /**
     * Only the Context given on the first call is used to create the service; later contexts reach
     * only the per-call methods.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static boolean canAuth(Context context) {
        return getInstance(context).api.canAuth(context);
    }

    public static boolean isShareEnabled(Context context) {
        return getInstance(context).api.canShare(context);
    }

    /**
     * Gives the same answer as isShareEnabled.
     */
    public static boolean isShareAvailable(Context context) {
        return isShareEnabled(context);
    }

    public void getPlatformInfo(Activity activity, int platform, ShareAuthListener listener) {
        api.getPlatformInfo(activity, platform, listener);
    }

    public void share(Activity activity, ShareParams params, ShareManager listener) {
        api.share(activity, params, listener);
    }

    /**
     * Passes a screen's activity results on to the service.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        api.onActivityResult(requestCode, resultCode, data);
    }
}
