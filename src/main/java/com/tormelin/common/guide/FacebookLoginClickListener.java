/*
 * Starts Facebook authorization when the login button on the guide page is tapped, after reporting
 * the attempt. It passes itself to the new FacebookGrantCallback so that callback can reach both
 * the guide and the activity.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.view.View;

import com.tormelin.EventReporter;
import com.tormelin.share.ShareHelper;

class FacebookLoginClickListener implements View.OnClickListener {
    final FacebookLoginGuide guide;
    final Activity activity;

    FacebookLoginClickListener(FacebookLoginGuide guide, Activity activity) {
        this.guide = guide;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventReporter.report(activity, "180002","FACEBOOK首装登录尝试");
        // 授权登录
        ShareHelper.getInstance(activity).getPlatformInfo(activity, 901,
                new FacebookGrantCallback(this));
    }

}
