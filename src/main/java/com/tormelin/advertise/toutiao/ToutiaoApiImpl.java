package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.ViewGroup;

import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseApiAdapter;

/**
 * The Pangle (Toutiao) adapter: banners through ToutiaoBanner, feed (native) ads through
 * ToutiaoNative, which preloads them per code id (requestAd) and binds one on demand.
 */
public class ToutiaoApiImpl extends AdvertiseApiAdapter {
    private ToutiaoBanner banner;
    private ToutiaoNative feed;

    @Override
    public void init(Context context, String appKey, String appName) {
        ToutiaoAdSdk.Config.appId = appKey;
        banner = new ToutiaoBanner(context);
        feed = new ToutiaoNative(context);
    }

    @Override
    public boolean isSupport(AdSdkType adSdkType, AdPlacementType placementType) {
        return adSdkType == AdSdkType.TOUTIAO && (placementType == AdPlacementType.BANNER || placementType == AdPlacementType.NATIVE);
    }

    @Override
    public <T extends AdListener> boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdPlacementType placementType, String unitId, Object key, T listener) {
        if (!isSupport(adSdkType, placementType)) {
            return false;
        }
        return placementType == AdPlacementType.BANNER
                ? banner.loadBanner(container, unitId, key, listener)
                : feed.bindFeedAd(container, unitId, key, listener);
    }

    @Override
    public void requestAd(AdSdkType adSdkType, AdPlacementType placementType, String unitId, AdListener listener) {
        if (adSdkType == AdSdkType.TOUTIAO && placementType == AdPlacementType.NATIVE) {
            // a preload may come without a listener; loadFeedAds reports to one
            feed.loadFeedAds(unitId, listener != null ? listener : new AdListener());
        }
    }
}
