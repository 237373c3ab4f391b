package com.ralmetix.app;

import android.content.Context;

import app.pay.init.PayConfig;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class ChannelUtils {

    public static Object findChannelInfo(Context context, int channelId) {
        return null;
    }

    public static boolean isChannelAvailable(Context context, PayConfig.ChannelConfig channel) {
        return false;
    }
}
