package com.ralmetix.app;

import android.app.Activity;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayActivity extends Activity {

    public static boolean supportsPayType(Activity activity, int payType) {
        return false;
    }

    public static void startForResult(Activity activity, int requestCode, int payType, String money, String type,
                                      long orderTime, String itemId, String title) {
    }
}
