/*
 * Chooses the next popup after one finishes: a null class shows the in-app advert, AppAdvertDialog
 * enables and shows the coupon dialog, and other classes start nothing.
 */
package com.tormelin.home;

import android.app.Activity;

/**
 * 根据提前设置的顺序展示弹窗<br/>
 * 顺序为：应用内广告(prioritize) > 优惠券
 */
public class CouponDialogRouter {
    public static <T> void route(Class<T> prioritizeClass, Activity activity) {
        if (prioritizeClass == null) {
            (new AppAdvertDialog()).show(activity);
        }
        if (prioritizeClass == AppAdvertDialog.class) {
            CouponDialog.setEnabled(true);
            CouponDialog.showCouponDialog(activity);
        }
    }
}
