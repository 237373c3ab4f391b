package com.tormelin.advertise.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/** The Pangle (Toutiao) SDK as the Toutiao ad classes share it: its app id and one ad manager. */
public class ToutiaoAdSdk {
    public static class Config {
        /** The Pangle app id, reported with every ad event. */
        public static String appId;

        private static TTAdManager adManager;

        public static synchronized TTAdManager getAdManager(Context context) {
            if (adManager == null) {
                adManager = new TTAdManager(context.getApplicationContext());
            }
            return adManager;
        }
    }
}
