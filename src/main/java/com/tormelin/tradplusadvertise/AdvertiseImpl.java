/*
 * Connects the app's advertising adapter API to the TradPlus SDK. init reads the app id from
 * config, stores it in TradAdConfig.appId, initializes TradPlusSdk, and builds the splash, native,
 * banner and rewarded implementations. requestAdvertise, configAdvertise and loadRewardAd then
 * route calls to those implementations by AdType. These routes accept only AdSdkType.TRAD_PLUS and
 * return false for any other platform, for types without a case, and for an implementation field
 * that is still null, so init must run first. Several inherited entry points throw
 * RuntimeException instead.
 */
package com.tormelin.tradplusadvertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdvertiseApiAdapter;
import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.RewardAd;
import com.tormelin.advertise.SplashFetchListener;
import com.tormelin.ConfigUtil;

public class AdvertiseImpl extends AdvertiseApiAdapter {

    private static final String ADMOB_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";

    private volatile boolean init;
    private boolean hasInit;
    /**
     * Application context captured by init and handed to the native and banner implementations.
     */
    private Context applicationContext;

    private static final String TAG = "AdvertiseImpl";
    private TradSplashAdvertiser splashImpl;
    private TradNativeAdvertiser nativeImpl;
    private TradBannerAdvertiser bannerImpl;
    private TradRewardAdvertiser rewardedImpl;

    public AdvertiseImpl() {
        init = false;
        hasInit = false;
    }

    /**
     * Always returns false, so the early returns it guards in requestAdvertise and configAdvertise
     * never fire.
     */
    private boolean isChinaSpecilDevice() {
        return false;
    }

    @Override
    public void init(Context context, String configBytes, String appName) {

        applicationContext = context.getApplicationContext();
        // The app id is read under the key TRADPLUS_AD_APP_ID. It is passed to TradAdConfig.appId and
        // TradPlusSdk.initSdk before any implementation is built.
        String appId = ConfigUtil.getConfigValue(applicationContext, "TRADPLUS_AD_APP_ID");
        TradAdConfig.appId = appId;
        // initSdk receives the caller's context, while the implementations receive the application
        // context.
        com.tradplus.ads.open.TradPlusSdk.initSdk(context, appId);

        // The four constructions share one try block. For example, if TradNativeAdvertiser throws,
        // splashImpl is already set but nativeImpl, bannerImpl and rewardedImpl stay null, so
        // later routing returns false for those types.
        try {
            splashImpl = new TradSplashAdvertiser();
            nativeImpl = new TradNativeAdvertiser(applicationContext);
            bannerImpl = new TradBannerAdvertiser(applicationContext);
            rewardedImpl = new TradRewardAdvertiser();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for the six listed types only when adSdk is TRAD_PLUS. The answer does not
     * depend on which implementations init managed to build.
     */
    @Override
    public boolean isSupport(AdSdkType adSdk, AdType adType) {

        if (adSdk != AdSdkType.TRAD_PLUS) {
            return false;
        }

        switch (adType) {
            case NATIVE:
            case NATIVE_VIDEO:
            case BANNER:
            case REWARDED_VIDEO:
            case INTERSTITIAL:
            case SPLASH:
                return true;
            default:
                return false;
        }
    }

    @Deprecated
    @Override
    public String getAAId() {
        return "";
    }

    @Override
    public void hideAd() {
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Deprecated
    @Override
    public void fetchSplashAD(Activity activity, ViewGroup v, View skipContainer, String posID, SplashFetchListener adSplashListener, AdSdkType advertiseType) {
    }

    @Override
    public void requestAd(AdSdkType adPlatform, AdType adType, String adId, AdCallback listener) {
    }

    /**
     * Returns whatever the chosen implementation's request returns; for example, NATIVE_VIDEO goes
     * to nativeImpl.request. BANNER and INTERSTITIAL have no case and return false.
     */
    @Override
    public boolean requestAdvertise(Context context, AdSdkType adPlatform, AdType adType, String adId, Bundle bundle, AdCallback<AdInfo> listener) {

        if (isChinaSpecilDevice()) {
            return false;
        }

        if (adPlatform != AdSdkType.TRAD_PLUS) {
            return false;
        }

        switch (adType) {
            case NATIVE:
            case NATIVE_VIDEO:
                if (nativeImpl != null) {
                    return nativeImpl.request(context,adId,bundle,listener);
                }
                break;
            case REWARDED_VIDEO:
                if (rewardedImpl != null) {
                    return rewardedImpl.request(context,adId,bundle,listener);
                }
                break;
            case SPLASH:
                if (splashImpl != null) {
                    return splashImpl.request(context,adId,bundle,listener);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the matching implementation's configure result, or false when that implementation
     * field is null.
     */
    @Override
    public boolean configAdvertise(ViewGroup adViewGroup, AdSdkType adPlatform, AdType advertisementType, String scene, Object extraData, AdCallback listener) {

        if (isChinaSpecilDevice()) {
            return false;
        }

        if (adPlatform != AdSdkType.TRAD_PLUS) {
            return false;
        }

        // Each type fills adViewGroup through its implementation's configure method. SPLASH and
        // INTERSTITIAL reach default and return false.
        switch (advertisementType) {
            case NATIVE:
            case NATIVE_VIDEO:
                if (nativeImpl != null) {
                    return nativeImpl.configure(adViewGroup, scene, extraData,listener);
                }
                break;
            case BANNER:
                if (bannerImpl != null) {
                    return bannerImpl.configure(adViewGroup,scene,extraData,listener);
                }
                break;
            case REWARDED_VIDEO:
                if (rewardedImpl != null) {
                    return rewardedImpl.configure(adViewGroup,scene,extraData,listener);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns true regardless of init or platform.
     */
    @Override
    public boolean isSupportGoogleAds() {
        return true;
    }

    /**
     * This method, getAdView and bindView throw RuntimeException on every call, so no caller may
     * reach them through this adapter.
     */
    @Override
    public void loadFaceBookNativeAd(Context context, String posID, ViewGroup adViewGroup) {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public View getAdView(Context context, int resId, String posID, int num) {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public RewardAd loadRewardAd(Context context, String unitId, AdSdkType adSource, AdListener rewardAdListener, boolean isShow) {
        // The rewarded implementation answers the listener (an error when nothing fills); no
        // reward ad object is handed back.
        if (rewardedImpl == null || !rewardedImpl.request(context, unitId, null, rewardAdListener)) {
            // A null rewardAdListener gets no callback on failure, and the Bundle passed to
            // request is null.
            if (rewardAdListener != null) {
                rewardAdListener.onAdError(AdError.noFill(AdSdkType.TRAD_PLUS, AdType.REWARDED_VIDEO, unitId));
            }
        }
        // Returns null on every path, including success.
        return null;
    }

    @Override
    public void bindView(View view, int resId, String unitId) {
        throw new RuntimeException("unsupport!!!");
    }
}
