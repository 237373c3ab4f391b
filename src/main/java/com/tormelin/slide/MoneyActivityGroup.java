package com.tormelin.slide;

import android.app.Activity;
import android.content.Intent;

/**
 * Where the pay SDK's screens (action 12001 of PaymentActionHandler) are opened: the SDK hands the
 * screen it wants as an intent, and it is started over the activity that asked.
 */
public final class MoneyActivityGroup {

    private MoneyActivityGroup() {
    }

    public static void start(Activity activity, Intent intent) {
        if (activity == null || intent == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(intent);
    }
}
