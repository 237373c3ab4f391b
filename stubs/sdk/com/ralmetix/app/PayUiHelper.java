package com.ralmetix.app;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayUiHelper {

    /** A success with its source hands on to the plain success of the same listener. */
    public static void onSuccess(PaySdkManager.PaySdkListener listener, boolean fromWeb) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static void onPayFailed(PaySdkManager.PaySdkListener listener) {
    }

    public static void onCancel(PaySdkManager.PaySdkListener listener) {
    }
}
