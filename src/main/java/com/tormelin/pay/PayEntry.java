package com.tormelin.pay;

import android.app.Activity;

/**
 * The recharge entry of the reader when the balance does not cover a chapter.
 */
public class PayEntry {

    public static void open(Activity activity) {
        RechargeHelper.startRecharge(activity);
    }
}
