/*
 * Routes advertising requests for the IFLY SDK type to two helpers, one for splash ads and one for
 * native ads. Both helpers are built in init from the app key read from configuration. Requests
 * for any other SDK type or placement are refused with false or ignored. Because the helpers only
 * exist after init, init must run before configAdvertise or requestAd.
 */
package com.tormelin.iflyadvertise.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ConfigUtil;
import com.tormelin.advertise.AdvertiseApiAdapter;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.SplashAdListener;
import com.tormelin.advertise.SplashFetchListener;
import com.tormelin.iflyadvertise.BuildConfig;
import com.iflytek.voiceads.config.SDKLogger;
import com.iflytek.voiceads.dex.DexLoader;

public class IFlyApiImpl extends AdvertiseApiAdapter {
    /**
     * Created in init and null until then; it receives the configured app key, not the init
     * argument.
     */
    private SplashAdImpl splashImpl;
    private NativeAdImpl nativeImpl;
    /**
     * Returns false for non-IFLY types and for placements other than SPLASH and NATIVE; otherwise
     * it returns the helper's own result.
     */
    @Override
    public <T extends AdListener> boolean configAdvertise(ViewGroup container, AdSdkType admobType, AdPlacementType advertisePlacementType, String unitId, Object key, T callback) {
        if (admobType != AdSdkType.IFLY)
            return false;
        switch (advertisePlacementType){
            case SPLASH:
                // The cast needs a SplashAdListener (or null) for SPLASH placements, or it throws
                // ClassCastException.
                return splashImpl.showSplash(container, unitId, key, (SplashAdListener) callback);
            case NATIVE:
                return nativeImpl.showNativeAd(container, unitId, key, callback);
        }
        return false;
    }

    /**
     * Delegates unchanged to the adapter; the IFLY helpers take no part in this path.
     */
    @Override
    public void fetchSplashAD(Activity activity, ViewGroup adsParent , View skipView, String unitId, SplashFetchListener callback, AdSdkType adSdkType) {
        super.fetchSplashAD(activity, adsParent, skipView, unitId, callback, adSdkType);
    }

    @Override
    public void init(Context context, String appKey, String appName) {
        super.init(context, appKey, appName);
        SDKLogger.setDebug(BuildConfig.DEBUG);
        DexLoader.initIFLYADModule(context);
        // The appKey argument has already gone to super.init; from here on it is replaced by the
        // IFLYTEK_APPKEY_AD config value, which both helpers use.
        appKey = ConfigUtil.getConfigValue(context,"IFLYTEK_APPKEY_AD");
        splashImpl = new SplashAdImpl(appKey);
        nativeImpl = new NativeAdImpl(context, appKey);

    }

    /**
     * Reports support only for IFLY with SPLASH or NATIVE, matching the cases configAdvertise
     * handles.
     */
    @Override
    public boolean isSupport(AdSdkType admobType, AdPlacementType advertisePlacementType) {
        if (admobType != AdSdkType.IFLY)
            return false;
        switch (advertisePlacementType){
            case SPLASH:
            case NATIVE:
                return true;
        }
        return false;
    }

    /**
     * Only NATIVE requests for IFLY are passed on; every other combination returns without calling
     * the callback.
     */
    @Override
    public void requestAd(AdSdkType admobType, AdPlacementType advertisePlacementType, String unitId, AdListener callback) {
        if (admobType != AdSdkType.IFLY)
            return;
        switch (advertisePlacementType){
            case NATIVE:
                nativeImpl.requestNativeAd(unitId,callback);
        }
    }

}
