/*
 * Builds a custom-layout banner from one native ad. loadCustomBanner requests a single ad,
 * inflates the toutiao_native_ad layout into the container and hands both to bindNativeAd.
 * bindNativeAd fills in the title, description and image, wires the dislike icon, sets up the
 * action button by interaction type, and registers the views so the SDK reports shows and clicks.
 * The button is kept in the shared buttonView field. The instance's single download listener
 * writes its text there, so download state always appears on the most recently bound button.
 */
package com.tormelin.advertise.toutiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.advertise.AdErrorInfo;
import com.tormelin.advertise.AdInteractionCallback;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoCustomBanner{
    private static final String TAG = "ToutiaoCustomBannerImpl";
    TTAdManager adManager;
    /**
     * Glide request manager bound to the constructor's context; the ad's image is loaded through
     * it.
     */
    private RequestManager imageLoader;

    private TextView buttonView;
    /**
     * Button labels follow the download state. Progress is computed as currBytes * 100 /
     * totalBytes in long arithmetic, multiplying first so that integer division still gives a
     * percentage. For example, 512 of 2048 bytes gives 51200 / 2048 = 25%. A total of zero or less
     * shows 0% and avoids dividing by zero.
     */
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            if (buttonView != null) {
                if (totalBytes <= 0L) {
                    buttonView.setText("下载中 : " + 0 + "%");
                } else {
                    buttonView.setText("下载中 : " + currBytes * 100 / totalBytes + "%");
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (buttonView != null) {
                if (totalBytes <= 0L) {
                    buttonView.setText("下载暂停: " + 0 + "%");
                } else {
                    buttonView.setText("下载暂停: " + currBytes * 100 / totalBytes + "%");
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (buttonView != null) {
                buttonView.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (buttonView != null) {
                buttonView.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (buttonView != null) {
                buttonView.setText("点击打开");
            }
        }

        @Override
        public void onIdle() {
            if (buttonView != null) {
                buttonView.setText("开始下载");
            }
        }
    };

    public ToutiaoCustomBanner(Context context) {
        adManager = ToutiaoAdSdk.Config.getAdManager(context);
        imageLoader = Glide.with(context);
        adManager.requestPermissionIfNecessary(context);
    }

    /**
     * The dislike view's context is cast to Activity, so that view must live in an Activity. If
     * the SDK returns a dialog, it is shown on each click of the view, and its selection callbacks
     * do nothing.
     */
    private void bindDislike(TTNativeAd ad, View dislikeView) {
        TTAdDislike dislikeDialog = ad.getDislikeDialog((Activity) dislikeView.getContext());
        if (dislikeDialog != null) {
            dislikeDialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                }

                @Override
                public void onCancel() {

                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeDialog != null) {
                    dislikeDialog.showDislikeDialog();
                }
            }
        });
    }

    /**
     * Expects adView to be inflated from the toutiao_native_ad layout, which supplies every view
     * id looked up here.
     */
    private void bindNativeAd(View adView, TTNativeAd ad, String codeId, AdListener callback) {
        // bind data to views
        TextView textView = adView.findViewById(R.id.tv_native_ad_title);
        textView.setText(ad.getTitle());

        textView = adView.findViewById(R.id.tv_native_ad_desc);
        textView.setText(ad.getDescription());

        ImageView imageView = adView.findViewById(R.id.img_native_dislike);
        bindDislike(ad, imageView);

        // The ad's first image is preferred. The icon is used only when that image is missing or
        // invalid, and both load into the same image view.
        List<TTImage> images = ad.getImageList();
        boolean imageBound = false;
        if (images != null && !images.isEmpty()) {
            TTImage image = images.get(0);
            if (image != null && image.isValid()) {
                imageLoader.load(image.getImageUrl()).into((ImageView) adView.findViewById(R.id.iv_native_image));
                imageBound = true;
            }
        }

        TTImage image = ad.getIcon();
        if (!imageBound && image != null && image.isValid()) {
            imageLoader.load(image.getImageUrl()).into((ImageView) adView.findViewById(R.id.iv_native_image));
        }

        // Replaces the shared buttonView, so from now on download text goes to this ad's button.
        buttonView = adView.findViewById(R.id.btn_native_creative);
        int interactionType = ad.getInteractionType();
        // Only type 4 gets an Activity for downloads and the download listener, whose callbacks
        // then set the label. Types 5, 3 and 2 get fixed labels. Any other type hides the button
        // and shows a toast.
        switch (interactionType) {
            case 4:

                // The inflated view's context comes from the container, so the container must
                // belong to an Activity for this cast to hold.
                ad.setActivityForDownloadApp((Activity) adView.getContext());
                buttonView.setVisibility(View.VISIBLE);
                ad.setDownloadListener(downloadListener); // 注册下载监听器
                break;
            case 5:
                buttonView.setText("立即拨打");
                buttonView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 2:
                buttonView.setText("查看详情");
                buttonView.setVisibility(View.VISIBLE);
                break;
            default:
                buttonView.setVisibility(View.GONE);
                ToastUtil.showShort(adView.getContext(), "交互类型异常");
        }

        // bind click
        List<View> clickViews = new ArrayList<>();
        // The whole ad view is the normal click target and the button is the creative target. Both
        // kinds of click are reported to the caller as onAdClick.
        clickViews.add(adView);

        List<View> creativeView = new ArrayList<>();
        creativeView.add(buttonView);

        TTNativeAd.AdInteractionListener listener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (callback instanceof AdInteractionCallback) {
                    ((AdInteractionCallback) callback).onAdExpose(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.BANNER,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (callback instanceof AdInteractionCallback) {
                    ((AdInteractionCallback) callback).onAdClick(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.BANNER,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (callback instanceof AdInteractionCallback) {
                    ((AdInteractionCallback) callback).onAdClick(
                            AdSdkType.TOUTIAO,
                            AdPlacementType.BANNER,
                            ToutiaoAdSdk.Config.appId,
                            codeId);
                }
            }
        };
        // The dislike icon is passed to the SDK as its dislike view.
        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeView, imageView, listener);
    }

    /**
     * Returns true as soon as the request is sent, and the result arrives later through the
     * listener. Unlike ToutiaoBanner, this method does not clear the container, so each successful
     * load adds another ad view to it.
     */
    public boolean loadCustomBanner(final ViewGroup container, final String codeId, Object key, final AdListener callback) {
        TTAdNative adNative = adManager.createAdNative(container.getContext());
        // Requests exactly one native ad of type 1, with an accepted image size of 600x100 px.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 100)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        // Any Throwable thrown while sending the request is printed and swallowed. The caller
        // still gets true and receives no error callback.
        try {
            adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        AdErrorInfo error = new AdErrorInfo(AdSdkType.TOUTIAO, AdPlacementType.BANNER, ToutiaoAdSdk.Config.appId, codeId, code, message);
                        callback.onAdError(error);
                    }
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> ads) {
                    // An empty list and a null first element are both reported as code 600 "no
                    // fill". Only the first ad is ever used.
                    if (ads == null || ads.size() == 0) {
                        if (callback != null) {
                            AdErrorInfo error = new AdErrorInfo(AdSdkType.TOUTIAO, AdPlacementType.BANNER, ToutiaoAdSdk.Config.appId, codeId, 600, "no fill ");
                            callback.onAdError(error);
                        }
                        return;
                    }
                    TTNativeAd ttNativeAd = ads.get(0);
                    if (null == ttNativeAd) {
                        if (callback != null) {
                            AdErrorInfo error = new AdErrorInfo(AdSdkType.TOUTIAO, AdPlacementType.BANNER, ToutiaoAdSdk.Config.appId, codeId, 600, "no fill ");
                            callback.onAdError(error);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onAdLoad(
                                AdSdkType.TOUTIAO,
                                AdPlacementType.BANNER,
                                ToutiaoAdSdk.Config.appId,
                                codeId);
                    }
                    // bind ad to view
                    View nativeView = LayoutInflater.from(container.getContext()).inflate(R.layout.toutiao_native_ad, container, false);
                    container.addView(nativeView);
                    // The previous ad's button is dropped before binding, and bindNativeAd then
                    // assigns the new one.
                    if (buttonView != null) {
                        buttonView = null;
                    }
                    bindNativeAd(nativeView, ttNativeAd, codeId, callback);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public void preload(String codeId, AdListener callback) {
    }
}
