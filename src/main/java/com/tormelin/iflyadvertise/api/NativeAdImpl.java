/*
 * Loads IFLY native ads into a caller's container and keeps weak references to the ad views it
 * builds, keyed by the placement key's hash code. showNativeAd tries the cached view first. On a
 * hit it moves that view into the container, replays exposure and reports an event. On a miss it
 * starts an asynchronous load, and the success callback builds the view with createAdView and adds
 * it.
 */
package com.tormelin.iflyadvertise.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdErrorInfo;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.ExposureCallback;
import com.tormelin.advertise.AdEventListener;
import com.tormelin.iflyadvertise.R;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.iflytek.voiceads.listener.IFLYNativeListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NativeAdImpl {
    private String appKey;
    private Context context;
    /**
     * Keys are placementID.hashCode() values. A weak reference lets a view be collected once
     * nothing else holds it; after that, showNativeAd loads a fresh ad.
     */
    private Map<Object,  WeakReference<View>> viewCache = new HashMap<>();
    public NativeAdImpl(Context ctx, String appKey){
        this.appKey = appKey;
        this.context = ctx;
    }

    /**
     * The image is loaded by AQuery, clicks go to the SDK and are reported, and the title and
     * source mark show only when non-empty. Exposure is not reported here; it is stored in the
     * view's tag for showNativeAd to trigger when the cached view is reused.
     */
    private  View createAdView(final NativeDataRef ref, AdListener callback, Object placementID, ViewGroup container, String unitId){
        View view =  LayoutInflater.from(context).inflate(R.layout.ad_view, null);
        String imgUrl = ref.getImgUrl();
        ImageView iv = view.findViewById(R.id.img);
        // AQuery loads the image without its memory cache but with its file cache.
        new AQuery(iv).id(iv).image(imgUrl, false, true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK handles the click before the event is reported, and the event reaches
                // only listeners that also implement AdEventListener.
                ref.onClick(v);
                if (callback instanceof AdEventListener){
                    ((AdEventListener) callback).onAdEvent(AdSdkType.IFLY, AdPlacementType.NATIVE, appKey, unitId);
                }
            }
        });
        TextView titleTv = view.findViewById(R.id.title);
        if (TextUtils.isEmpty(ref.getTitle())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(ref.getTitle());
            titleTv.setVisibility(View.VISIBLE);
        }
        TextView desc = view.findViewById(R.id.ad_source);
        String sourceMarkTxt = ref.getAdSourceMark();
        // When the mark is empty, the separator and the source label keep their layout default
        // state.
        if (!TextUtils.isEmpty(sourceMarkTxt)){
            view.findViewById(R.id.fen).setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            desc.setText(sourceMarkTxt);
        }

        // Without a placement key the view is not cached, so every show with a null key loads a
        // new ad.
        if (placementID != null){
            viewCache.put(placementID.hashCode(), new WeakReference<>(view));
        }
        // The tag holds the exposure hook, which reports exposure through the SDK against the
        // container captured when the view was built.
        view.setTag(new ExposureCallback() {
            @Override
            public void onExposure() {
                // 曝光回调
                boolean exposed = ref.onExposure(container);
                String text = "=========================曝光" + exposed;
            }
        });
        return view;

    }

    public boolean showNativeAd(ViewGroup container, String unitId, Object placementID, AdListener callback) {
        // The container is cleared on both paths, so on a cache miss it stays empty until the
        // asynchronous load finishes.
        container.removeAllViews();

        View cacheView = null;
        if (placementID != null && viewCache.get(placementID.hashCode()) != null)
            cacheView = viewCache.get(placementID.hashCode()).get();
        if (cacheView != null) {
            // A view can have only one parent, so a cached view still attached elsewhere is
            // detached before it is added.
            if (cacheView.getParent() instanceof ViewGroup)
                ((ViewGroup) cacheView.getParent()).removeView(cacheView);
            container.addView(cacheView);
            if (cacheView.getTag() instanceof  ExposureCallback)
                ((ExposureCallback)cacheView.getTag()).onExposure();
            if (callback instanceof AdEventListener){
                ((AdEventListener) callback).onAdEvent(AdSdkType.IFLY, AdPlacementType.NATIVE, appKey, unitId);
            }
            // True means the ad is on screen now, taken from the cache.
            return true;
        }
        // On a cache miss the result arrives in this listener; a failure is passed on as
        // AdErrorInfo with the SDK's error code and description.
        IFLYNativeAd nativeAd = new IFLYNativeAd(context, unitId, new IFLYNativeListener() {
            @Override
            public void onAdFailed(AdError adError) {
                if (callback != null)
                    callback.onAdError(new AdErrorInfo(AdSdkType.IFLY, AdPlacementType.NATIVE, appKey, unitId, adError.getErrorCode(), adError.getErrorDescription()));
            }

            @Override
            public void onAdLoaded(NativeDataRef ad) {
                if (callback != null)
                    callback.onAdLoaded(AdSdkType.IFLY, AdPlacementType.NATIVE, appKey, unitId);
                // onAdLoaded is reported before the view is built and added to the container.
                container.addView(createAdView(ad, callback, placementID, container, unitId));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        nativeAd.loadAd();
        // False only means loading has started, not that it failed; the outcome comes through the
        // callback.
        return false;
    }

    public void requestNativeAd(String unitId, AdListener callback) {

    }

}
