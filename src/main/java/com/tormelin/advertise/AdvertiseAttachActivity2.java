/*
 * A hand-driven screen for trying the ad helpers. onCreate calls AdvertiseFactory.init and wires
 * three buttons: back finishes, button loads one native ad into the layout's container, and reward
 * parses a one-element JSON request list and loads a rewarded ad. The reward callbacks report
 * load, load-error and show-error events to Analytics. They also preload the same list again after
 * a load or a load error. onDestroy passes the activity to AdRequestHelper.onActivityDestroy
 * before the framework teardown.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.frame.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 测试用
public class AdvertiseAttachActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_advertise_attach);

        // 初始化
            AdvertiseFactory.init();

        // Local and effectively final, so the load click handler can capture it.
        ViewGroup container = findViewById(R.id.container);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // The click is reported to Sensors tracking after the action runs; the same call
                // ends each click handler here.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 广告申请参数
                AdRequestHelper.AdRequest adRequest = new AdRequestHelper.AdRequest();
                adRequest.gdsId = "ca-app-pub-3940256099942544/2247696110";
                adRequest.adSdkType = AdSdkType.ADMOB;
                adRequest.adType = AdType.NATIVE;

                List<AdRequestHelper.AdRequest> arr = new ArrayList<>();
                arr.add(adRequest);

                // The helper takes a list of requests, and here it holds one. Load errors are
                // ignored, while loaded, exposure and event callbacks go to the shared helper with
                // this callback as the first argument.
                AdRequestHelper.loadAdvertise(container, arr, null, 0, new AdCallback<AdInfo>() {
                    @Override
                    public void onAdError(AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(AdInfo adInfo) {
                        AdCallbackHelper.onAdLoaded(this, adInfo);
                    }

                    @Override
                    public void onAdExposure(AdSdkType adSdkType, AdType adType, String type, String info) {
                        AdCallbackHelper.onAdExposure(this, adSdkType, adType, type, info);
                    }

                    @Override
                    public void onEvent(String name, Bundle bundle) {
                        AdCallbackHelper.onEvent(this, name, bundle);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.reward).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Field names match AdRequest, and fastjson maps enum strings such as the
                // adSdkType value to enum constants by name.
                String json = "[\n" +
                    "    {\n" +
                    "        \"adSdkType\": \"ADMOB\",\n" +
                    "        \"adType\": \"REWARDED_VIDEO\",\n" +
                    "        \"gdsId\": \"ca-app-pub-0000000000000000/0000000000\",\n" +
                    "        \"isVertical\": false,\n" +
                    "        \"ratio\": 0.0\n" +
                    "    }\n" +
                    "]";

                // Final so the callback below can reuse the same list for the success report and
                // for preloading.
                final List<AdRequestHelper.AdRequest> list = JSON.parseArray(json, AdRequestHelper.AdRequest.class);
                // Inside the anonymous listener, this refers to the listener, so the activity is
                // taken from the outer class.
                Activity activity = AdvertiseAttachActivity2.this;

                AdRequestHelper.loadRewardAdvertise(activity, list, null, new RewardAdCallback() {
                    @Override
                    public void onAdError(AdError adError) {
                        // analytics
                        {
                            // Load errors report an error event with 1, then preload
                            // the same list again with 0.
                            Analytics.report(AnalyticsEvent.buildAdErrorEvent(80010100L, "SplashAd", String.valueOf(adError), 1), null);
                        }
                        AdRequestHelper.preloadAdvertise(list, 0);
                    }

                    @Override
                    public void onAdLoaded(AdInfo adResult) {
                        // analytics
                        {
                            // The success event carries the formatted request list instead of an
                            // error text.
                            Analytics.report(AnalyticsEvent.buildAdEvent(80010100L, "SplashAd", AnalyticsEvent.formatRequests(list), 1, true), null);
                        }
                        AdRequestHelper.preloadAdvertise(list, 0);
                    }

                    @Override
                    public void onAdShowError(AdSdkType adSdkType, AdType adType, String type, String info) {
                        // analytics
                        {
                            // Show errors report with 2 and, unlike load results, trigger no
                            // preload.
                            Analytics.report(AnalyticsEvent.buildAdErrorEvent(80010100L, "SplashAd", info, 2), null);
                        }
                    }

                    // Close, click and show are ignored on this screen.
                    @Override
                    public void onAdClose(AdSdkType adSdkType, AdType adType, String type, String info) {
                    }

                    @Override
                    public void onAdClick(AdSdkType adSdkType, AdType adType, String type, String info) {
                    }

                    @Override
                    public void onAdExposure(AdSdkType adSdkType, AdType adType, String type, String info) {
                        AdCallbackHelper.onAdExposure(this, adSdkType, adType, type, info);
                    }

                    @Override
                    public void onEvent(String name, Bundle bundle) {
                        AdCallbackHelper.onEvent(this, name, bundle);
                    }

                    @Override
                    public void onAdShow(AdSdkType adSdkType, AdType adType, String type, String info) {
                    }

                    @Override
                    public void onAdReward(AdSdkType adSdkType, AdType adType, String type, String info, Map values) {
                        // The reward values map is passed untouched to the shared reward helper.
                        RewardAdCallbackHelper.onAdReward(this, adSdkType, adType, type, info, values);
                    }

                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only defers to the default handling.
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The helper is told before super.onDestroy, while the activity is still inside its
        // destroy call.
        AdRequestHelper.onActivityDestroy(AdvertiseAttachActivity2.this);
        super.onDestroy();
    }
}
