package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ApplicationInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the ad network adapters present in the build (by class name), initialises them, and hands
 * each request to the first adapter that supports its network and format.
 */
public class AdvertiseFactory extends AdvertiseApiAdapter {
    static final String[] ADAPTER_CLASSES = {
            "com.tormelin.advertise.toutiao.ToutiaoApiImpl",
            "com.tormelin.iflyadvertise.api.IFlyApiImpl",
            "com.tormelin.xh.advertise.XhAdvertiseImpl",
            "com.tormelin.tradplusadvertise.AdvertiseImpl",
    };

    private static AdvertiseFactory instance;
    private static AdvertiseApiAdapter api;

    final List<AdvertiseApiAdapter> adapters = new ArrayList<>();
    private boolean started;

    /** Starts the adapters once the app context is there; before that every request answers no fill. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new AdvertiseFactory();
        }
        Context context = ApplicationInit.context;
        if (!instance.started && context != null) {
            instance.started = true;
            for (String name : ADAPTER_CLASSES) {
                try {
                    AdvertiseApiAdapter adapter = (AdvertiseApiAdapter) Class.forName(name).newInstance();
                    adapter.init(context, (AdvertiseCallback) null);
                    instance.adapters.add(adapter);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        api = instance.adapters.isEmpty() ? new AdvertiseApiStubImpl() : instance;
    }

    public static AdvertiseFactory getInstance() {
        init();
        return instance;
    }

    public static AdvertiseApiAdapter getAdvertiseApi() {
        init();
        return api;
    }

    AdvertiseApiAdapter find(AdSdkType adSdkType, AdType adType) {
        // a unit with an unknown network or format code has no adapter
        if (adSdkType == null || adType == null) {
            return null;
        }
        for (AdvertiseApiAdapter adapter : adapters) {
            if (adapter.isSupport(adSdkType, adType)) {
                return adapter;
            }
        }
        return null;
    }

    @Override
    public boolean isSupport(AdSdkType adSdkType, AdType adType) {
        return find(adSdkType, adType) != null;
    }

    @Override
    public <T extends AdCallback> boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdType adType, String unitId, Bundle args, T callback) {
        AdvertiseApiAdapter adapter = find(adSdkType, adType);
        return adapter != null && adapter.configAdvertise(container, adSdkType, adType, unitId, args, callback);
    }

    @Override
    public <T extends AdListener> boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdPlacementType placementType, String unitId, Object key, T listener) {
        AdvertiseApiAdapter adapter = find(adSdkType, AdType.of(placementType));
        return adapter != null && adapter.configAdvertise(container, adSdkType, AdType.of(placementType), unitId, key, (AdCallback) listener);
    }

    @Override
    public boolean requestAdvertise(Context context, AdSdkType adSdkType, AdType adType, String unitId, Bundle args, AdCallback<AdInfo> callback) {
        AdvertiseApiAdapter adapter = find(adSdkType, adType);
        return adapter != null && adapter.requestAdvertise(context, adSdkType, adType, unitId, args, callback);
    }

    @Override
    public void requestAd(AdSdkType adSdkType, AdType adType, String unitId, AdCallback callback) {
        AdvertiseApiAdapter adapter = find(adSdkType, adType);
        if (adapter != null) {
            adapter.requestAd(adSdkType, adType, unitId, callback);
        }
    }

    /** Loads (and with isShow shows) a rewarded ad; with no adapter for it the listener hears no fill. */
    @Override
    public RewardAd loadRewardAd(Context context, String unitId, AdSdkType adSdkType, AdListener listener, boolean isShow) {
        AdvertiseApiAdapter adapter = find(adSdkType, AdType.REWARDED_VIDEO);
        if (adapter != null) {
            return adapter.loadRewardAd(context, unitId, adSdkType, listener, isShow);
        }
        if (listener != null) {
            listener.onAdError(AdError.noFill(adSdkType, AdType.REWARDED_VIDEO, unitId));
        }
        return null;
    }

    /** Fetches a splash ad into the container; with no network for it the listener hears no fill. */
    @Override
    public void fetchSplashAD(Activity activity, ViewGroup adsParent, View skipView, String unitId, SplashFetchListener listener, AdSdkType adSdkType) {
        AdvertiseApiAdapter adapter = find(adSdkType, AdType.SPLASH);
        if (adapter != null) {
            adapter.fetchSplashAD(activity, adsParent, skipView, unitId, listener, adSdkType);
        } else if (listener != null) {
            listener.onAdError(AdError.CODE_NO_FILL);
        }
    }

    @Override
    public boolean isSupportGoogleAds() {
        for (AdvertiseApiAdapter adapter : adapters) {
            if (adapter.isSupportGoogleAds()) {
                return true;
            }
        }
        return false;
    }

    /** Web pages may show ads through a JS bridge; no adapter here offers one. */
    public void registerWebView(View webView) {
    }
}
