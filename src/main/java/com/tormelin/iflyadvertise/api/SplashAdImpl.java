/*
 * Shows an IFLY native ad as a full-screen splash and dismisses it after a five-second countdown.
 * showSplash arms a fallback dismissal at six seconds and then starts the load. On success it
 * inflates the splash layout, binds the image, source mark and click handling, reports exposure
 * and starts the countdown. A failed load cancels the fallback, and an ad that arrives after the
 * fallback has fired is not shown.
 */
package com.tormelin.iflyadvertise.api;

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
import com.tormelin.advertise.SplashAdListener;
import com.tormelin.iflyadvertise.R;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.iflytek.voiceads.listener.IFLYNativeListener;

public class SplashAdImpl {
    /**
     * Length of the countdown; the fallback dismissal waits this value plus one second.
     */
    private static final int SPLASH_DURATION_MS = 5000;
    /**
     * Holds the most recent ad request started by showSplash.
     */
    IFLYNativeAd nativeAd;
    private String appId;
    public SplashAdImpl(String appId){
        this.appId = appId;
    }

    /**
     * Exposure is reported as soon as binding finishes, which is right after the view has been
     * added to the container.
     */
    private void bindSplashView(View splashView, final NativeDataRef ref, final ViewGroup container, final String unitId, final SplashAdListener callback){
        String imgUrl = ref.getImgUrl();
        ImageView iv = splashView.findViewById(R.id.img);
        // AQuery loads the image without its memory cache but with its file cache.
        new AQuery(iv).image(imgUrl, false, true);
        TextView desc = splashView.findViewById(R.id.ad_source);
        String sourceMarkTxt = ref.getAdSourceMark();
        if (!TextUtils.isEmpty(sourceMarkTxt)){
            splashView.findViewById(R.id.fen).setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            desc.setText(sourceMarkTxt);
        }
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ref.onClick(v);
                if (callback != null){
                    callback.onAdEvent(AdSdkType.IFLY, AdPlacementType.SPLASH, appId, unitId);
                }
            }
        });
        ref.onExposure(container);
    }

    /**
     * Reports the remaining time one second ahead, then calls itself again every second. For 5000,
     * ticks 4000, 3000, 2000, 1000 and 0 are reported at seconds 0 to 4, and the call with 0 at
     * second 5 dismisses. The callback must be non-null; showSplash only starts the countdown when
     * one exists.
     */
    private void startCountdown(final ViewGroup container, final SplashAdListener callback, final long milleSec) {
        if (container == null)
            return;
        if (milleSec > 0) {
            final long tick = milleSec - 1000;
            callback.onADTick(tick);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown(container, callback, tick);
                }
            }, 1000);
        } else {
            callback.onADDismissed();
        }
    }

    public boolean showSplash(ViewGroup container, String unitId, Object key, SplashAdListener callback) {
        // A one-element array lets the anonymous Runnable set a flag that the listener later
        // reads; it becomes true once the fallback has dismissed.
        final boolean[] dismissed = {false};
        final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                dismissed[0] = true;
                if (callback != null)
                    callback.onADDismissed();
            }
        };
        // Fallback: if the ad neither loads nor fails within 6000 ms, the caller is dismissed
        // without an ad.
        container.postDelayed(dismissTask, (SPLASH_DURATION_MS + 1000));
        nativeAd = new IFLYNativeAd(container.getContext(), unitId, new IFLYNativeListener() {
            @Override
            public void onAdFailed(AdError adError) {
                if (container != null)
                    container.removeCallbacks(dismissTask);
                if (callback != null)
                    callback.onAdError(new AdErrorInfo(AdSdkType.IFLY, AdPlacementType.SPLASH, appId, unitId, adError.getErrorCode(), adError.getErrorDescription()));
            }

            @Override
            public void onAdLoaded(NativeDataRef ad) {
                // Cancelling the fallback first stops it from dismissing a splash that is about to
                // run its own countdown.
                if (container != null)
                    container.removeCallbacks(dismissTask);
                // An ad that loads after the fallback has fired is dropped, so the caller is not
                // dismissed a second time by the countdown.
                if (callback != null && !dismissed[0]){
                    View splashView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_view_splash, null);
                    splashView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(splashView);

                    bindSplashView(splashView, ad, container, unitId, callback);
                    startCountdown(container, callback, SPLASH_DURATION_MS);

                    // The event is reported after exposure and the first tick.
                    callback.onAdEvent(AdSdkType.IFLY, AdPlacementType.SPLASH, appId, unitId);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        nativeAd.loadAd();
        // Always true; whether the ad showed is reported later through the callback.
        return true;
    }
}
