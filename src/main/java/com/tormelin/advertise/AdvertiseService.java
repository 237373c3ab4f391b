/*
 * Loads ads for callers across a binder, with request lists and extras passed as JSON. Both load
 * calls parse their arguments on the binder thread and run the load on the main thread, either
 * inline or through mainHandler. Plain loads report through IAdvertiseListener and dispatch the
 * reward right away. Reward loads register a request id. On success, if that id is still active
 * and the app is in the foreground, the result, listener and extras go to AdvertiseAttachActivity
 * through the static pending fields; any other success dispatches the reward directly.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.BundleUtils;
import com.tormelin.service.AbstractService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告后台服务
 */
public class AdvertiseService extends AbstractService<IAdvertiseRewardService.Stub> {
    /**
     * Bound to the main looper in onCreate, so binder calls arriving on other threads can hop to
     * it.
     */
    private Handler mainHandler;

    /**
     * Synchronized because binder threads add and remove ids while the main thread checks them;
     * loadRewardAdvertise adds each id and cancelRequest removes it.
     */
    List<Integer> activeRequestIds = Collections.synchronizedList(new ArrayList<Integer>());

    // 当前待显示的广告
    public static AdvertiseResult pendingAdvertise;
    public static IAdvertiseRewardListener pendingRewardListener;
    public static Bundle pendingExtras;

    AdvertiseManager loader;

    IAdvertiseRewardService.Stub binder = new IAdvertiseRewardService.Stub() {
        @Override
        public void loadAdvertise(final String requestsJson, final String extrasJson, final IAdvertiseListener listener) throws RemoteException {
            // Parsing happens on the calling thread; only the load itself moves to the main
            // thread.
            final List<AdRequestHelper.AdRequest> requests = JSON.parseArray(requestsJson, AdRequestHelper.AdRequest.class);
            final Bundle extras = BundleUtils.fromJson(extrasJson);
            // Runs inline when already on the main looper, so no extra post delays the load.
            if(Looper.getMainLooper() == Looper.myLooper()){
                dispatchAdvertise(requests, extras, listener);
            }
            else{
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchAdvertise(requests, extras, listener);
                    }
                });
            }
        }

        private void dispatchAdvertise(List<AdRequestHelper.AdRequest> requests, Bundle extras, IAdvertiseListener callback) {
            // Prefers the activity stored by AdvertiseRewardLoadActivity and falls back to the
            // application context when none is set.
            Context context = AdRequestHelper.loadContext;
            if (context == null)
                context = AdvertiseService.this.getApplicationContext();
            loader.loadAdvertise(context, requests, extras, new AdCallback<AdvertiseResult>() {
                @Override
                public void onAdLoaded(AdvertiseResult result) {
                    {
                        //回调广告加载成功
                        try {
                            if (callback != null)
                                callback.onAdEvent(result.adSdkType.ordinal(), result.adType.ordinal(), result.unitId, result.info);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    //并处理奖励
                    {
                        // The ad place comes from the extras key, and is 0 when extras are null or
                        // lack the key.
                        int adPlace = extras != null ? extras.getInt(AdvertiseManager.KEY_AD_PLACE, 0) : 0;
                        AdRewardDispatcher.dispatchReward(adPlace, result.info, result);
                    }
                }

                @Override
                public void onEvent(String name, Bundle bundle) {
                    if (callback != null) {
                        try {
                            callback.onAdInfo(name, BundleUtils.toJson(bundle));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    try {
                        // A load failure reaches the caller as onAdClosed, with the AdError
                        // serialized as JSON.
                        if (callback != null)
                            callback.onAdClosed(JSON.toJSONString(adError));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdExposure(AdSdkType adSdkType, AdType adType, String type, String info) {
                    // Exposure is handled locally and is not forwarded to the remote callback.
                    AdCallbackHelper.onAdExposure(this, adSdkType, adType, type, info);
                }

            });
        }

        @Override
        public void loadRewardAdvertise(final int requestId, final String requestsJson, final String extrasJson, final IAdvertiseRewardListener listener) throws RemoteException {
            // Registered on the binder thread before the load is posted, so a later cancelRequest
            // is seen by the success check.
            activeRequestIds.add(requestId);

            final List<AdRequestHelper.AdRequest> requests = JSON.parseArray(requestsJson, AdRequestHelper.AdRequest.class);
            final Bundle extras = BundleUtils.fromJson(extrasJson);
            if(Looper.getMainLooper() == Looper.myLooper()){
                loadReward(requestId, listener, requests, extras);
            }
            else{
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadReward(requestId, listener, requests, extras);
                    }
                });
            }
        }

        @Override
        public void cancelRequest(final int requestId) throws RemoteException {
            // Integer.valueOf selects remove(Object); with a plain int, requestId 3 would instead
            // remove the element at index 3.
            activeRequestIds.remove(Integer.valueOf(requestId));
        }
    };

    private void loadReward(final Integer requestId, final IAdvertiseRewardListener rewardListener, final List<AdRequestHelper.AdRequest> requests, final Bundle extras) {
        //打开空界面提供context
        if (AdRequestHelper.loadContext == null) {
            // startActivity returns before the blank activity is created, so the read just below
            // still finds loadContext unset in this call; later loads can use that activity.
            Intent intent = new Intent(AdvertiseService.this, AdvertiseRewardLoadActivity.class);
            //!!! 要加这个
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //加载广告
        Context context = AdRequestHelper.loadContext;
        if (context == null)
            context = AdvertiseService.this.getApplicationContext();
        loader.loadAdvertise(context, requests, extras, new AdCallback<AdvertiseResult>() {
            @Override
            public void onAdLoaded(AdvertiseResult result) {
                //回调广告加载成功
                {
                    try {
                        if (rewardListener != null)
                            rewardListener.onRewardReceived(result.adSdkType.ordinal(), result.adType.ordinal(), result.unitId, result.info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                //计算打开前台activity原因
                boolean needActivity = false;
                {
                    // The ad is shown only when its id has not been cancelled and the app is in
                    // the foreground; otherwise the reward is dispatched without showing anything.
                    if (activeRequestIds.contains(requestId) && ActivityUtil.isAppForeground()) {
                        needActivity = true;
                    }
                }

                if (needActivity) {
                    // The pending fields must be set before startActivity so the new activity's
                    // onCreate finds them.
                    pendingAdvertise = result;
                    pendingExtras = extras;
                    pendingRewardListener = rewardListener;
                    Intent intent = new Intent(AdvertiseService.this, AdvertiseAttachActivity.class);
                    //!!! 要加这个
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    //并处理奖励
                    {
                        int adPlace = extras != null ? extras.getInt(AdvertiseManager.KEY_AD_PLACE, 0) : 0;
                        AdRewardDispatcher.dispatchReward(adPlace, result.info, result);
                    }
                }
            }

            @Override
            public void onEvent(String name, Bundle bundle) {
                if (rewardListener != null) {
                    try {
                        rewardListener.onAdInfo(name, BundleUtils.toJson(bundle));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdError(AdError adError) {
                try {
                    if (rewardListener != null)
                        rewardListener.onRewardSkip(JSON.toJSONString(adError));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdExposure(AdSdkType adSdkType, AdType adType, String type, String info) {
                AdCallbackHelper.onAdExposure(this, adSdkType, adType, type, info);
            }

        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are created here because onBind, and so any binder call, comes after onCreate.
        loader = new AdvertiseManager();
        mainHandler = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        //释放资源
        {
            // Drops the activity reference so it isn't kept once the service is gone.
            AdRequestHelper.loadContext = null;
        }

        super.onDestroy();
    }

    @Override
    protected IAdvertiseRewardService.Stub getBinder() {
        return binder;
    }
}
