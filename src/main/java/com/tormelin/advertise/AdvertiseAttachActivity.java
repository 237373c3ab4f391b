/*
 * Shows a reward ad that AdvertiseService has already loaded. The service puts the result, its
 * reward listener and extras into static pending fields and then starts this activity. The
 * activity takes those values, clears the fields and shows the ad with itself as host. It finishes
 * when either required value is missing, when the ad reports an error, or when the ad closes.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.common.SmartBarUtils;
import com.tormelin.frame.ActivityUtil;

/**
 * 广告播放跳板
 */
public class AdvertiseAttachActivity extends AppCompatActivity {
    public static final String CREATE_LOAD_ACTIVITY_KEY = "key_create_load_activity";
    /**
     * Copies of the pending values, held while the ad is on screen and dropped in onDestroy.
     */
    public AdvertiseResult advertiser;
    public IAdvertiseRewardListener rewardListener;
    public Bundle extras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SmartBarUtils.setTranslucentStatus(this, true);
        if (SmartBarUtils.hasSmartBar()) {
            SmartBarUtils.hideActionBarByActivity(this);
        }

        // Any Throwable from the no-title request is swallowed, so the ad is still shown.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
        }

        //显示广告
        showAdvertise();
    }

    private void showAdvertise() {
        // Result and listener are both required, while extras may be null; without either one
        // there is nothing to show, so the activity closes at once.
        if (AdvertiseService.pendingAdvertise == null) {
            finish();
            return;
        }

        if (AdvertiseService.pendingRewardListener == null) {
            finish();
            return;
        }

        advertiser = AdvertiseService.pendingAdvertise;
        rewardListener = AdvertiseService.pendingRewardListener;
        extras = AdvertiseService.pendingExtras;

        // Clearing right after reading hands each pending ad to one activity only: a second launch
        // finds null and finishes.
        AdvertiseService.pendingAdvertise = null;
        AdvertiseService.pendingRewardListener = null;
        AdvertiseService.pendingExtras = null;

        //如果已经销毁了就不显示
        if (ActivityUtil.isActivityDestroyed(this))
            return;

        final AdvertiseResult current = advertiser;
        if (current == null) {
            finish();
            return;
        }
        //抽象广告显示
        current.show(this, extras, new RewardCallbackAdapter(rewardListener) {
            // Error and close end the host activity after the adapter's own handling has run.
            @Override
            public void onAdError(AdError adError) {
                super.onAdError(adError);
                finish();
            }

            @Override
            public void onAdClose(AdSdkType adSdkType, AdType adType, String type, String info) {
                super.onAdClose(adSdkType, adType, type, info);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        {
            //释放内存
            advertiser = null;
            rewardListener = null;
            extras = null;
        }
        super.onDestroy();
    }
}
