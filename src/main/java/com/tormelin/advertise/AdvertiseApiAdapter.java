/*
 * Defines the overridable surface shared by AdvertiseFactory and the network adapters. The newer
 * isSupport, configAdvertise and requestAd overloads convert AdType to AdPlacementType and
 * AdCallback to AdListener, then fall through to the older overload, whose default answers false
 * or does nothing. listenerFor does the callback conversion, turning placement-based listener
 * events back into AdType-based AdCallback calls. Without an override a splash fetch reports
 * CODE_NO_FILL, and a rewarded load returns null.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ad network adapters. Adapters were written against three forms of this API (with
 * AdPlacementType and AdListener; with AdType, Bundle and AdCallback; with AdType, Object and
 * AdCallback); each form's default hands on to the older one, so whichever form an adapter
 * overrides is reached. Everything not overridden answers "not supported".
 */
public abstract class AdvertiseApiAdapter {

    public void init(Context context, String appKey, String appName) {
    }

    /**
     * Adapters that override only the three-argument init are still reached, with null key and
     * name.
     */
    public void init(Context context, AdvertiseCallback callback) {
        init(context, (String) null, (String) null);
    }

    public boolean isSupport(AdSdkType adSdkType, AdPlacementType placementType) {
        return false;
    }

    public boolean isSupport(AdSdkType adSdkType, AdType adType) {
        // AdPlacementType.of maps by constant name, and a null AdType stays null.
        return isSupport(adSdkType, AdPlacementType.of(adType));
    }

    public <T extends AdListener> boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdPlacementType placementType, String unitId, Object key, T listener) {
        return false;
    }

    public boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdType adType, String unitId, Object extra, AdCallback callback) {
        // Reached from the Bundle overload; the callback is wrapped by listenerFor so an adapter
        // overriding only the placement form can still report to it.
        return configAdvertise(container, adSdkType, AdPlacementType.of(adType), unitId, extra, listenerFor(callback, adSdkType));
    }

    public <T extends AdCallback> boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdType adType, String unitId, Bundle args, T callback) {
        // The (Object) and (AdCallback) casts select the Object-extra overload; without them, a
        // Bundle argument would resolve back to this method and recurse endlessly.
        return configAdvertise(container, adSdkType, adType, unitId, (Object) args, (AdCallback) callback);
    }

    public void requestAd(AdSdkType adSdkType, AdPlacementType placementType, String unitId, AdListener listener) {
    }

    public void requestAd(AdSdkType adSdkType, AdType adType, String unitId, AdCallback callback) {
        // A null callback stays null through listenerFor, so the placement form gets a null
        // listener.
        requestAd(adSdkType, AdPlacementType.of(adType), unitId, listenerFor(callback, adSdkType));
    }

    public boolean requestAdvertise(Context context, AdSdkType adSdkType, AdType adType, String unitId, Bundle args, AdCallback<AdInfo> callback) {
        return false;
    }

    public void fetchSplashAD(Activity activity, ViewGroup adsParent, View skipView, String unitId, SplashFetchListener listener, AdSdkType adSdkType) {
        // The listener may be null; with one, an adapter that does not override this hears no fill
        // at once.
        if (listener != null) {
            listener.onAdError(AdError.CODE_NO_FILL);
        }
    }

    public RewardAd loadRewardAd(Context context, String unitId, AdSdkType adSdkType, AdListener listener, boolean isShow) {
        return null;
    }

    public boolean isSupportGoogleAds() {
        return false;
    }

    public String getAAId() {
        return "";
    }

    public void hideAd() {
    }

    public void onDestroy(Activity activity) {
    }

    public void loadFaceBookNativeAd(Context context, String unitId, ViewGroup container) {
    }

    public View getAdView(Context context, int resId, String unitId, int num) {
        return null;
    }

    public void bindView(View view, int resId, String unitId) {
    }

    /** The callback as an AdListener: itself when it is one, else a listener reporting to it. */
    static AdListener listenerFor(final AdCallback callback, final AdSdkType adSdkType) {
        // A null callback comes back as null, and a callback that already is an AdListener is
        // passed on unwrapped.
        if (callback == null || callback instanceof AdListener) {
            return (AdListener) callback;
        }
        // onAdLoad and onAdLoaded both end in callback.onAdLoaded, so an adapter using either name
        // reaches the caller; AdInfo takes unitId before appId, the reverse of the listener's
        // order.
        return new SplashAdListener() {
            @Override
            public void onAdFailed(AdError error) {
                callback.onAdError(error);
            }

            @Override
            public void onAdLoad(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
                callback.onAdLoaded(new AdInfo(type, AdType.of(placement), unitId, appId));
            }

            @Override
            public void onAdLoaded(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
                callback.onAdLoaded(new AdInfo(type, AdType.of(placement), unitId, appId));
            }

            @Override
            public void onAdExposure(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
                // The listener's appId travels on as the info argument.
                callback.onAdExposure(type, AdType.of(placement), unitId, appId);
            }
        };
    }
}
