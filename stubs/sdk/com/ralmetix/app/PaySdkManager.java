package com.ralmetix.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PaySdkManager {

    public interface PaySdkListener {
        default void onSuccess() {
        }

        default void onSuccess(boolean fromWeb) {
        }

        default void onPayFailed() {
        }

        default void onCancel() {
        }
    }

    private static final PaySdkManager INSTANCE = new PaySdkManager();
    private static final List<PaySdkListener> LISTENERS = new ArrayList<>();
    private static PaySdkListener payListener;

    public static PaySdkManager getInstance() {
        return INSTANCE;
    }

    /** The SDK's init request: no pay server answers here, so nobody is called back. */
    public void request(Activity activity, String protocolVersion) {
    }

    public static synchronized void setPayListener(PaySdkListener listener) {
        payListener = listener;
    }

    public static synchronized void addListener(PaySdkListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeListener(PaySdkListener listener) {
        LISTENERS.remove(listener);
        if (payListener == listener) {
            payListener = null;
        }
    }

    /** Tells every listener that the payment failed. */
    public static void notifyPayFailed() {
        List<PaySdkListener> all;
        synchronized (PaySdkManager.class) {
            all = new ArrayList<>(LISTENERS);
            if (payListener != null) {
                all.add(payListener);
            }
        }
        for (PaySdkListener listener : all) {
            listener.onPayFailed();
        }
    }
}
