/*
 * Advertising adapter backed by the Xh SDK, serving only the SDK_101 platform. init reads the app
 * id from config and starts the SDK. The four per-format advertisers are created only in the
 * success callback, so until it fires, or if it fails, they stay null and isSupport,
 * configAdvertise and requestAdvertise return false. Banner, splash and native ads placed into a
 * container go through configAdvertise, while native and rewarded loads go through
 * requestAdvertise.
 */
package com.tormelin.xh.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApiAdapter;
import com.tormelin.advertise.AdvertiseCallback;
import com.tormelin.common.AnalyticsConfigKeys;
import com.tormelin.ConfigUtil;

import w3.XhSdk;
import x3.XhConfig;
import y3.InitCallback;

public class XhAdvertiseImpl extends AdvertiseApiAdapter {
    private static final String TAG = "XhAdvertiseImpl";

    /**
     * All four advertisers stay null until SDK initialization succeeds.
     */
    XhRewardAdvertiser xhAdvertiseReward;
    XhBannerAdvertiser xhAdvertiseBanner;
    XhSplashAdvertiser xhAdvertiseSplash;
    XhNativeAdvertiser xhAdvertiseNative;

    /**
     * Static, so the app id from the most recent init call is visible to other classes.
     */
    public static String XH_APP_ID;


    @Override
    public <T extends AdCallback> boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String placeId, Bundle args, T adCallback) {
        // Any other platform, or a format whose advertiser is still null, falls through to false;
        // rewarded video is not handled here.
        if (sdkType == AdSdkType.SDK_101) {
            if (adType == AdType.BANNER && xhAdvertiseBanner != null)
                return xhAdvertiseBanner.configure(container, placeId, args, adCallback);
            if (adType == AdType.SPLASH && xhAdvertiseSplash != null)
                return xhAdvertiseSplash.configure(container, placeId, args, adCallback);
            if (adType == AdType.NATIVE && xhAdvertiseNative != null)
                return xhAdvertiseNative.configure(container, placeId, args, adCallback);
        }
        return false;
    }

    @Override
    public void init(Context context, AdvertiseCallback adCallback) {
        XH_APP_ID = ConfigUtil.getConfigValue(context, "XH_APP_ID");

        XhConfig config = new XhConfig();
        config.setAppId(XH_APP_ID);
        config.setConfigKey(AnalyticsConfigKeys.APP_KEY);

        // Only the application context is handed to the SDK.
        XhSdk.init(context.getApplicationContext(), config, new InitCallback() {
            @Override
            public void onSuccess() {
                xhAdvertiseReward = new XhRewardAdvertiser();
                xhAdvertiseBanner = new XhBannerAdvertiser();
                xhAdvertiseSplash = new XhSplashAdvertiser();
                xhAdvertiseNative = new XhNativeAdvertiser();
            }

            // On failure nothing is created, so every format stays unsupported.
            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    public boolean isSupport(AdSdkType platform, AdType adType) {
        if (platform == AdSdkType.SDK_101) {
            switch (adType) {
                case SPLASH:
                    if (xhAdvertiseSplash != null)
                        return true;
                    break;
                case BANNER:
                    if (xhAdvertiseBanner != null)
                        return true;
                    break;
                // NATIVE_VIDEO and NATIVE share the native advertiser.
                case NATIVE_VIDEO:
                case NATIVE:
                    if (xhAdvertiseNative != null)
                        return true;
                    break;
                case REWARDED_VIDEO:
                    if (xhAdvertiseReward != null)
                        return true;
                    break;
            }
        }
        return false;
    }

    @Override
    public void requestAd(AdSdkType sdkType, AdType adType, String placeId, AdCallback advertiseCallback) {

    }

    @Override
    public boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String placeId, Bundle args, AdCallback<AdInfo> advertiseCallback) {
        // Unlike configAdvertise, sdkType is not checked here; the choice rests on adType alone,
        // and banner or splash return false.
        switch (adType) {
            case NATIVE_VIDEO:
            case NATIVE:
                if (xhAdvertiseNative != null)
                    return xhAdvertiseNative.request(context, placeId, args, advertiseCallback);
                break;
            case REWARDED_VIDEO:
                if (xhAdvertiseReward != null)
                    return xhAdvertiseReward.request(context, placeId, args, advertiseCallback);
                break;
        }
        return false;
    }
}
