package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.List;

/**
 * Runs ad requests in the app process: ads into a container, rewarded ads over an activity, and
 * preloads. A request list is tried in order until a network fills one; when none does, the
 * callback hears no fill.
 */
public class AdRequestHelper {
    /** An Activity context for networks that load only with one (set by AdvertiseRewardLoadActivity). */
    public static Context loadContext;
    /** elapsedRealtime of the last rewarded-ad request. */
    public static long lastRequestTime;

    /** One ad unit to try; the server sends lists of these as JSON. */
    public static class AdRequest {
        public AdSdkType adSdkType;
        public AdType adType;
        public String gdsId;
        public boolean isVertical;
        public float ratio;
    }

    public static void loadAdvertise(ViewGroup container, List<AdRequest> requests, Bundle extras, int width, AdCallback<AdInfo> callback) {
        load(container, requests, 0, extras, callback, null);
    }

    public static void requestAds(ViewGroup container, List<AdRequest> requests, Bundle extras, int width, AdListener listener) {
        loadAdvertise(container, requests, extras, width, listener);
    }

    private static void load(final ViewGroup container, final List<AdRequest> requests, final int index, final Bundle extras,
                             final AdCallback<AdInfo> callback, AdError lastError) {
        if (requests == null || index >= requests.size()) {
            if (callback != null) {
                callback.onAdError(lastError != null ? lastError : AdError.noFill(null, null, null));
            }
            return;
        }
        final AdRequest request = requests.get(index);
        // An adapter may answer false and still report later; once passed over, its errors are ignored.
        final boolean[] passedOver = {false};
        AdCallback<AdInfo> next = new AdCallback<AdInfo>() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                if (callback != null) {
                    callback.onAdLoaded(adInfo);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                if (passedOver[0]) {
                    return;
                }
                load(container, requests, index + 1, extras, callback, adError);
            }

            @Override
            public void onAdExposure(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                if (callback != null) {
                    callback.onAdExposure(adSdkType, adType, unitId, info);
                }
            }

            @Override
            public void onEvent(String name, Bundle bundle) {
                if (callback != null) {
                    callback.onEvent(name, bundle);
                }
            }
        };
        if (!AdvertiseFactory.getInstance().configAdvertise(container, request.adSdkType, request.adType, request.gdsId, extras, next)) {
            passedOver[0] = true;
            load(container, requests, index + 1, extras, callback, AdError.noFill(request.adSdkType, request.adType, request.gdsId));
        }
    }

    /** Loads and shows the first rewarded ad of the list a network supports; none gives no fill. */
    public static void loadRewardAdvertise(Activity activity, List<AdRequest> requests, Bundle extras, RewardAdCallback callback) {
        lastRequestTime = SystemClock.elapsedRealtime();
        AdvertiseFactory factory = AdvertiseFactory.getInstance();
        if (requests != null) {
            for (AdRequest request : requests) {
                if (factory.isSupport(request.adSdkType, request.adType)) {
                    factory.loadRewardAd(activity, request.gdsId, request.adSdkType, callback, true);
                    return;
                }
            }
        }
        callback.onAdError(AdError.noFill(null, AdType.REWARDED_VIDEO, null));
    }

    /** Asks each supporting network to fetch the units ahead of showing them. */
    public static void preloadAdvertise(List<AdRequest> requests, int place) {
        if (requests == null) {
            return;
        }
        AdvertiseFactory factory = AdvertiseFactory.getInstance();
        for (AdRequest request : requests) {
            if (factory.isSupport(request.adSdkType, request.adType)) {
                factory.requestAd(request.adSdkType, request.adType, request.gdsId, null);
            }
        }
    }

    public static void preloadAds(List<AdRequest> requests, int sceneId) {
        preloadAdvertise(requests, sceneId);
    }

    public static void onActivityDestroy(Activity activity) {
        if (loadContext == activity) {
            loadContext = null;
        }
        for (AdvertiseApiAdapter adapter : AdvertiseFactory.getInstance().adapters) {
            adapter.onDestroy(activity);
        }
    }
}
