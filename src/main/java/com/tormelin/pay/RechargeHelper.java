/*
 * Both entry points open the recharge screen through NdActionHandler for the given activity; a
 * null activity opens nothing.
 */
package com.tormelin.pay;

import android.app.Activity;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Opens the coin shop to recharge (ndaction rechargecoin).
 */
public class RechargeHelper {

    public static void startRecharge(Activity activity) {
        if (activity != null) {
            NdActionHandler.from(activity).openRecharge();
        }
    }

    /**
     * Same as startRecharge.
     */
    public static void toRecharge(Activity activity) {
        startRecharge(activity);
    }
}
