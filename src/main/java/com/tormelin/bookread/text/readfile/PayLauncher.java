package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.frameutil.ActionUtil;
import com.tormelin.pay.RechargeHelper;

/**
 * Starts what a pay option asks for from the activity showing it. The buy itself is done by the
 * server through the option's link; nothing is unlocked here.
 * <ul>
 * <li>an option with a style and a buy link runs that link (batch/whole-book/coupon unlock);</li>
 * <li>otherwise its recharge link is run;</li>
 * <li>without any link the coin shop opens.</li>
 * </ul>
 */
public class PayLauncher {

    public static boolean launch(Context context, PayRequest request) {
        Activity activity = ActionUtil.findActivity(context);
        if (activity == null || request == null) {
            return false;
        }
        if (request.styleType != 0 && !TextUtils.isEmpty(request.href)) {
            return ActionUtil.execute(activity, request.href);
        }
        if (!TextUtils.isEmpty(request.chargeUrl)) {
            return ActionUtil.execute(activity, request.chargeUrl);
        }
        RechargeHelper.startRecharge(activity);
        return true;
    }
}
