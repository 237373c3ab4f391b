/*
 * Puts ad SDK banner ads into a container and can reuse a banner view that was already loaded for
 * the same key. The constructor gets the SDK ad manager and asks for permissions. loadBanner then
 * either reattaches a cached view, whose tag holds its TTBannerAd, or requests a new banner. For a
 * new banner it reports load, error, show and click events to the caller's listener. A cached view
 * that has been collected simply leads to a fresh request.
 */
package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.tormelin.advertise.AdErrorInfo;
import com.tormelin.advertise.AdInteractionCallback;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ToutiaoBanner{
    private static final String TAG = "ToutiaoBannerImpl";
    private final int maxCacheSize = 5;
    /**
     * Keyed by the Integer hashCode of the caller's key, not by the key itself, so two keys with
     * equal hash codes share one entry. The weak references let views be collected once nothing
     * else holds them.
     */
    Map<Object, WeakReference<View>> cachedViews = new HashMap<>();
    /**
     * One listener is shared by every banner this instance binds, and all of its callbacks are
     * empty.
     */
    TTAppDownloadListener downloadListener;
    TTAdManager adManager;

    public ToutiaoBanner(Context context) {
        adManager = ToutiaoAdSdk.Config.getAdManager(context);
        adManager.requestPermissionIfNecessary(context);
        downloadListener = new TTAppDownloadListener() {

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        };
    }

    private void bindDownloadListener(Context context, TTBannerAd ad) {
        ad.setDownloadListener(downloadListener);
    }

    public void preload(String codeId, AdListener callback) {
    }

    /**
     * Returns true in both branches. For a fresh request the ad arrives later through the
     * listener, so true only means that a cached view was attached or that a request was sent.
     */
    public boolean loadBanner(final ViewGroup container, final String codeId, Object key, final AdListener callback) {
        // The container is cleared first in both branches, so it ends up holding at most the one
        // banner attached here.
        container.removeAllViews();
        View bannerView = null;
        // The weak reference may already be cleared, which leaves bannerView null and falls
        // through to a new request.
        if (key != null && cachedViews.get(key.hashCode()) != null) {
            bannerView = cachedViews.get(key.hashCode()).get();
        }
        if (bannerView != null) {
            // Views enter the cache only in onBannerAdLoad, which tags each one with its
            // TTBannerAd first, so this cast holds.
            TTBannerAd ttBanner = (TTBannerAd)bannerView.getTag();
            bindDownloadListener(container.getContext(), ttBanner);
            ttBanner.setDownloadListener(downloadListener);
            // A view can have only one parent, so it is detached from any other ViewGroup before
            // being added here.
            ViewParent p = bannerView.getParent();
            if (p != container) {
                if (p != null && p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(bannerView);
                }
                container.addView(bannerView);
            }
            return true;
        } else {
            TTAdNative adNative = adManager.createAdNative(container.getContext());
            // Requests a banner at 600x257 px with deep links allowed.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 257)
                    .build();
            adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        AdErrorInfo error = new AdErrorInfo(AdSdkType.TOUTIAO, AdPlacementType.BANNER, ToutiaoAdSdk.Config.appId, codeId, code, message);
                        callback.onAdError(error);
                    }
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ad) {

                    // A null ad or a missing banner view is reported like an SDK error, with code
                    // 600 and the message "no fill".
                    if (null == ad || ad.getBannerView() == null) {
                        if (callback != null) {
                            AdErrorInfo error = new AdErrorInfo(AdSdkType.TOUTIAO, AdPlacementType.BANNER, ToutiaoAdSdk.Config.appId, codeId, 600, "no fill ");
                            callback.onAdError(error);
                        }
                        return;
                    }
                    View bannerView = ad.getBannerView();

                    // Only keyed requests are cached. The tag lets a later cache hit recover the
                    // ad object from the view.
                    if (key != null) {
                        bannerView.setTag(ad);
                        cachedViews.put(key.hashCode(), new WeakReference<View>(bannerView));
                    }
                    if (callback != null) {
                        callback.onAdLoad(
                                AdSdkType.TOUTIAO,
                                AdPlacementType.BANNER,
                                ToutiaoAdSdk.Config.appId,
                                codeId);
                    }

                    // The view is added only after onAdLoad has gone to the caller. The
                    // interaction and download listeners are attached after that.
                    container.addView(bannerView);
                    //设置广告互动监听回调
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        // Click and show events are forwarded only when the listener also
                        // implements AdInteractionCallback.
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (callback instanceof AdInteractionCallback) {
                                ((AdInteractionCallback) callback).onAdClick(
                                        AdSdkType.TOUTIAO,
                                        AdPlacementType.BANNER,
                                        ToutiaoAdSdk.Config.appId,
                                        codeId);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (callback instanceof AdInteractionCallback) {
                                ((AdInteractionCallback) callback).onAdExpose(
                                        AdSdkType.TOUTIAO,
                                        AdPlacementType.BANNER,
                                        ToutiaoAdSdk.Config.appId,
                                        codeId);
                            }
                        }
                    });
                    ad.setDownloadListener(downloadListener);
                }
            });
            return true;
        }
    }

}
