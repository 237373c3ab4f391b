/*
 * Serves feed ads in two steps. loadFeedAds fetches up to five ads for a code id and appends them
 * to that code's queue. bindFeedAd later shows one of them in a container. It first reuses a view
 * cached for the caller's key and rebinds its ad with fresh listeners. Otherwise it takes the next
 * queued ad, renders it through NativeAdViewRenderer and caches the view. It returns false only
 * when nothing is cached and the queue is empty, which tells the caller to load first.
 */
package com.tormelin.advertise.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.advertise.AdErrorInfo;
import com.tormelin.advertise.AdInteractionCallback;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.common.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToutiaoNative {

    private static final String TAG = "ToutiaoNativeImpl";
    private final int maxCacheSize = 5;
    private TTAdNative adNative;
    /**
     * Queues of loaded ads, one per code id. Ads are appended on load and removed from the front
     * when shown, so each ad is rendered only once through renderFeedAd.
     */
    private Map<String, List<TTFeedAd>> feedAdsByCode = new HashMap<>();
    NativeAdViewRenderer renderer;

    /**
     * Weak references keyed by key.hashCode(), so a view can be collected, and keys with equal
     * hash codes share one entry.
     */
    private Map<Object, WeakReference<View>> viewCache = new HashMap<>();

    public ToutiaoNative(Context context) {
        // The SDK gets the application context, while the renderer gets the context that was
        // passed in.
        adNative = ToutiaoAdSdk.Config.getAdManager(context.getApplicationContext()).createAdNative(context.getApplicationContext());
        renderer = new NativeAdViewRenderer(context);
    }

    private void renderFeedAd(List<TTFeedAd> feedAds, ViewGroup container, Object key,
            TTNativeAd.AdInteractionListener listener) {
        // Takes nothing from the queue when the container is null or the queue is empty.
        if (container != null && feedAds.size() > 0) {
            container.removeAllViews();
            // Removing the ad here consumes it, so the next call shows the next queued ad.
            TTFeedAd ad = feedAds.remove(0);

            // When ActivityUtil finds a hosting Activity, it is given to the ad for app downloads.
            Activity activity = ActivityUtil.getActivity(container);
            if (null != activity)
                ad.setActivityForDownloadApp(activity);
            View view = renderer.bindAdView(ad, null, null, listener);
            ViewGroup.LayoutParams lp = null;
            // A measurable view is sized to the screen. Its width is exact, and its height is
            // capped at the width times the ratio stored in the container's tag. For example, a
            // 1080 px wide screen with tag "0.5" allows at most 540 px. The measured height then
            // becomes the fixed layout height.
            if (view.getTag() instanceof NativeAdViewRenderer.MeasurableHolder) {
                // the container's tag holds the maximum height-to-width ratio
                Object tag = container.getTag(R.id.item_layoutid_account_event);
                if (tag instanceof String) {
                    try {
                        float ratio = Float.valueOf(tag.toString());
                        int width = container.getContext().getResources().getDisplayMetrics().widthPixels;
                        int height = (int)(width * ratio);
                        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getMeasuredHeight());
                    } catch (Throwable t) {

                    }
                }
            }
            // lp stays null when the view is not measurable, when the tag is missing or is not a
            // float, or when measuring throws. The view then gets the container's default layout
            // params.
            if (null == lp) {
                container.addView(view);
            } else {
                container.addView(view, lp);
            }
            // Only keyed renders are cached, so calls without a key always consume a new ad.
            if (key != null) {
                viewCache.put(key.hashCode(), new WeakReference<View>(view));
            }
        }
    }

    public boolean bindFeedAd(ViewGroup container, final String codeId, Object key, final AdListener callback) {
        // A new listener is built on every call, so a cached view is rebound to the current
        // caller's callback. Clicks on the ad and on its creative are both reported as onAdClick.
        TTNativeAd.AdInteractionListener ttNativeAdListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (callback instanceof AdInteractionCallback) {
                    ((AdInteractionCallback) callback).onAdExpose(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.NATIVE,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (callback instanceof AdInteractionCallback) {
                    ((AdInteractionCallback) callback).onAdClick(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.NATIVE,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (callback instanceof AdInteractionCallback) {
                    ((AdInteractionCallback) callback).onAdClick(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.NATIVE,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            }
        };

        View cachedView = null;
        if (key != null && viewCache.get(key.hashCode()) != null) {
            cachedView = viewCache.get(key.hashCode()).get();
        }

        if (cachedView != null) {
            // The cast expects the renderer to have left an AdViewHolder in the view's tag, and
            // the ad it holds is rebound into the same view.
            NativeAdViewRenderer.AdViewHolder tag = (NativeAdViewRenderer.AdViewHolder)cachedView.getTag();
            renderer.bindAdView(tag.ad, cachedView, null, ttNativeAdListener);
            ViewParent p = cachedView.getParent();
            // With a null container the view is only rebound. Otherwise it is moved out of any
            // other parent and becomes the container's only child. A view that is already in this
            // container is left in place.
            if (container != null && p != container) {
                if (p != null && p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(cachedView);
                }
                container.removeAllViews();
                container.addView(cachedView);
            }
            return true;
        } else {
            List<TTFeedAd> feedAds = feedAdsByCode.get(codeId);
            if (feedAds != null && feedAds.size() > 0) {
                // A null container still returns true but does not consume a queued ad.
                if (container != null) {
                    renderFeedAd(feedAds, container, key, ttNativeAdListener);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * callback is called without a null check in both branches, so it must not be null. Each
     * request asks for five ads at 640x200 px.
     */
    public void loadFeedAds(final String codeId, final AdListener callback) {
        AdSlot slotBuilder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 200)
                .setAdCount(5)
                .build();
        // A Throwable thrown while sending the request is printed and swallowed, so no callback
        // fires for it.
        try {
            adNative.loadFeedAd(slotBuilder, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    final String msg = "code:" + code + ",message:" + message;
                    AdErrorInfo error = new AdErrorInfo(AdSdkType.TOUTIAO, AdPlacementType.NATIVE, ToutiaoAdSdk.Config.appId, codeId, code, message);
                    callback.onAdError(error);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // Ads for the same code id pile up across loads, because new results are
                    // appended to the existing queue.
                    List<TTFeedAd> adsList = feedAdsByCode.get(codeId);
                    if (adsList == null) {
                        adsList = new ArrayList<>();
                        feedAdsByCode.put(codeId, adsList);
                    }
                    adsList.addAll(ads);
                    callback.onAdLoad(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.NATIVE,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

}
