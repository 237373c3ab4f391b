/*
 * Opens the My rebates screen from the activity it was given, unless that activity is closing.
 */
package com.tormelin.mall;

import android.app.Activity;

import com.tormelin.mall.rebate.MyRebateActivity;

/**
 * Opens the user's coupons and rebates (My rebates).
 */
public class CouponListLauncher {
    private final Activity activity;

    public CouponListLauncher(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Starting a screen from an activity that is finishing is skipped.
        if (!activity.isFinishing()) {
            MyRebateActivity.start(activity);
        }
    }
}
