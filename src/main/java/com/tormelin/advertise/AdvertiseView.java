package com.tormelin.advertise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A place for an ad in a screen's layout. For a rewarded ad it takes the server's request list
 * (JSON) and is shown only when a network present can serve one of them.
 */
public class AdvertiseView extends FrameLayout {
    /** 1 day, 2 night. */
    private int themeMode = 1;
    private List<AdRequestHelper.AdRequest> rewardRequests;

    public AdvertiseView(Context context) {
        super(context);
    }

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    public void setRewardAd(String requestsJson) {
        rewardRequests = null;
        try {
            rewardRequests = JSON.parseArray(requestsJson, AdRequestHelper.AdRequest.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean supported = false;
        if (rewardRequests != null) {
            for (AdRequestHelper.AdRequest request : rewardRequests) {
                supported |= AdvertiseFactory.getInstance().isSupport(request.adSdkType, request.adType);
            }
        }
        setVisibility(supported ? View.VISIBLE : View.GONE);
    }
}
