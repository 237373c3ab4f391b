/*
 * Turns the server's list of ad units into ad loads. Ordinary places send the whole list through
 * AdRequestHelper.loadAdvertise. Rewarded places go through loadReward, which picks the first unit
 * whose network AdvertiseFactory supports and loads only that one. showRewardAd and
 * showRewardVideo each wrap the caller's listener in a RewardAdCallback that maps AdType back to
 * AdPlacementType and orders the arguments as that listener expects.
 */
package com.tormelin.bookread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdMessage;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdRequestHelper;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.RewardAdCallback;
import com.tormelin.advertise.RewardAdListener;
import com.tormelin.advertise.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the ad units the server configured for a place (reader page, chapter pay panel, sign-in
 * reward): the units are tried in order, and the listener hears no fill when no network serves one.
 */
public class AdConfig {
    /** One configured ad unit. */
    public static class AdItem {
        public AdSdkType sdkType;
        public AdPlacementType adType;
        /**
         * Becomes the request's gdsId, and the unit id passed to loadRewardAd.
         */
        public String adId;
        public String ratio;
    }

    /**
     * Copies each item into an AdRequest, converting its placement type to AdType; a null list
     * gives an empty list, and ratio is not carried over.
     */
    static List<AdRequestHelper.AdRequest> toRequests(List<AdItem> items) {
        List<AdRequestHelper.AdRequest> requests = new ArrayList<>();
        if (items != null) {
            for (AdItem item : items) {
                AdRequestHelper.AdRequest request = new AdRequestHelper.AdRequest();
                request.adSdkType = item.sdkType;
                request.adType = AdType.of(item.adType);
                request.gdsId = item.adId;
                requests.add(request);
            }
        }
        return requests;
    }

    /** Shows the first unit a network fills in the container. */
    public static void show(ViewGroup container, List<AdItem> items, Object key, int width, AdListener listener) {
        // Only the converted requests, width and listener reach AdRequestHelper; key is not
        // forwarded.
        AdRequestHelper.loadAdvertise(container, toRequests(items), null, width, listener);
    }

    /** Loads and shows the first rewarded unit a network present supports; none gives no fill. */
    private static void loadReward(Context context, List<AdItem> items, RewardAdCallback callback) {
        if (items != null) {
            for (AdItem item : items) {
                // Support is checked per network and AdType before loading, so a unit whose
                // network the factory lacks is skipped.
                if (AdvertiseFactory.getInstance().isSupport(item.sdkType, AdType.of(item.adType))) {
                    // Only the first supported unit is loaded; if it then fails, the callback
                    // hears that failure and later units are not tried.
                    AdvertiseFactory.getInstance().loadRewardAd(context, item.adId, item.sdkType, callback, true);
                    return;
                }
            }
        }
        // Reached with a null list, an empty list, or no supported unit; the callback is told of
        // no fill for REWARDED_VIDEO.
        callback.onAdError(AdError.noFill(null, AdType.REWARDED_VIDEO, null));
    }

    public static void showRewardAd(ViewGroup container, List<AdItem> items, Object key, int width, final RewardAdListener listener) {
        // RewardAdListener has no close method, and the inherited onAdClose does nothing here
        // because this callback has no Listener.
        loadReward(container.getContext(), items, new RewardAdCallback() {
            @Override
            public void onAdError(AdError adError) {
                listener.onAdError(adError);
            }

            @Override
            public void onAdShowError(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                // A show failure is rebuilt as an AdError from its fields with 0 and the info.
                listener.onAdError(new AdError(adSdkType, adType, unitId, 0, info));
            }

            @Override
            public void onAdLoaded(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                // The info fills appId and the unit id fills unitId, and AdPlacementType.of maps
                // the AdType back.
                listener.onAdLoaded(adSdkType, AdPlacementType.of(adType), info, unitId);
            }

            @Override
            public void onAdShow(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                listener.onAdShown(adSdkType, AdPlacementType.of(adType), info, unitId);
            }

            @Override
            public void onAdClick(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                listener.onAdClicked(adSdkType, AdPlacementType.of(adType), info, unitId);
            }

            @Override
            public void onAdReward(AdSdkType adSdkType, AdType adType, String unitId, String info, Map values) {
                listener.onAdRewarded(adSdkType, AdPlacementType.of(adType), info, unitId);
            }
        });
    }

    public static void showRewardVideo(View anchor, List<AdItem> items, Object key, int width, final RewardVideoListener listener) {
        loadReward(anchor.getContext(), items, new RewardAdCallback() {
            @Override
            public void onAdError(AdError adError) {
                // The video listener gets only the error's code and message.
                listener.onAdError(new AdMessage(adError.errorCode, adError.errorMessage));
            }

            @Override
            public void onAdShowError(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                // A show failure has no code of its own, so 0 is sent with the info as the
                // message.
                listener.onAdError(new AdMessage(0, info));
            }

            @Override
            public void onAdLoaded(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                // Here the unit id goes first, as adId, and the info goes as sourceId, the reverse
                // of showRewardAd.
                listener.onAdLoad(adSdkType, AdPlacementType.of(adType), unitId, info);
            }

            @Override
            public void onAdShow(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                listener.onAdShow(adSdkType, AdPlacementType.of(adType), unitId, info);
            }

            @Override
            public void onAdClick(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                listener.onAdClick(adSdkType, AdPlacementType.of(adType), unitId, info);
            }

            @Override
            public void onAdClose(AdSdkType adSdkType, AdType adType, String unitId, String info) {
                // Unlike showRewardAd, a close is passed on to the listener.
                listener.onAdClose(adSdkType, AdPlacementType.of(adType), unitId, info);
            }

            @Override
            public void onAdReward(AdSdkType adSdkType, AdType adType, String unitId, String info, Map values) {
                listener.onReward(adSdkType, AdPlacementType.of(adType), unitId, info);
            }
        });
    }
}
