/*
 * Keeps one static list of Callback listeners, shared by every instance and fed through
 * notifyEvent, which AdRewardDispatcher also calls. loadAdvertise walks a request list recursively
 * through AdvertiseFactory.requestAdvertise, advancing on an adapter's refusal or its later error
 * and wrapping the first fill in an AdvertiseResult. Each ad event from the walk goes to the
 * registered listeners before the caller's callback.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an ad for a list of requests, trying them in order until a network fills one; when none
 * does, the callback hears the last error (no fill). In-process listeners registered here hear the
 * named ad events.
 */
public class AdvertiseManager {
    /** Extra holding the place (screen) the ad is for. */
    public static final String KEY_AD_PLACE = "key_ad_place";

    public interface Callback {
        void onAdEvent(AdSdkType adSdkType, AdType adType, String adUnitId, String eventName);
    }

    /**
     * Static, so listeners are shared across all AdvertiseManager instances; every access takes
     * the class lock.
     */
    private static final List<Callback> callbacks = new ArrayList<>();

    public static synchronized void register(Callback callback) {
        // Registering the same callback twice keeps one entry, so a single unregister removes it.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(Callback callback) {
        callbacks.remove(callback);
    }

    static void notifyEvent(AdSdkType adSdkType, AdType adType, String unitId, String eventName) {
        // Copied under the lock and called outside it, so a listener may register or unregister
        // while being notified without disturbing the loop, and no listener runs while the lock is
        // held.
        List<Callback> copy;
        synchronized (AdvertiseManager.class) {
            copy = new ArrayList<>(callbacks);
        }
        for (Callback callback : copy) {
            callback.onAdEvent(adSdkType, adType, unitId, eventName);
        }
    }

    public void loadAdvertise(Context context, List<AdRequestHelper.AdRequest> requests, Bundle extras, AdCallback<AdvertiseResult> callback) {
        // callback must not be null; load and the relays below call it without a check.
        load(context, requests, 0, extras, callback, null);
    }

    private void load(final Context context, final List<AdRequestHelper.AdRequest> requests, final int index, final Bundle extras,
                      final AdCallback<AdvertiseResult> callback, AdError lastError) {
        // A null or empty list with no earlier error gives a no-fill error with all fields null;
        // otherwise the caller hears the last error seen.
        if (requests == null || index >= requests.size()) {
            callback.onAdError(lastError != null ? lastError : AdError.noFill(null, null, null));
            return;
        }
        final AdRequestHelper.AdRequest request = requests.get(index);
        // An adapter may answer false and still report later; once passed over, its errors are ignored.
        final boolean[] passedOver = {false};
        boolean started = AdvertiseFactory.getInstance().requestAdvertise(context, request.adSdkType, request.adType, request.gdsId, extras, new AdCallback<AdInfo>() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                callback.onAdLoaded(new AdvertiseResult(request, adInfo));
            }

            @Override
            public void onAdError(AdError adError) {
                // Without this check, a late error from a refused unit would start a second walk
                // from index + 1 alongside the one already begun below.
                if (passedOver[0]) {
                    return;
                }
                load(context, requests, index + 1, extras, callback, adError);
            }

            @Override
            public void onAdExposure(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                callback.onAdExposure(adSdkType, adType, unitId, info);
            }

            @Override
            public void onEvent(String name, Bundle bundle) {
                // Listeners get the request's network, format and unit, not AdInfo's.
                notifyEvent(request.adSdkType, request.adType, request.gdsId, name);
                callback.onEvent(name, bundle);
            }
        });
        // Example: with three requests, where the first adapter refuses and the second reports an
        // error, the third is tried; if it fails too, the callback hears the third's error.
        if (!started) {
            passedOver[0] = true;
            load(context, requests, index + 1, extras, callback, AdError.noFill(request.adSdkType, request.adType, request.gdsId));
        }
    }
}
