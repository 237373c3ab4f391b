package com.ralmetix.business;

import android.app.Activity;

import com.ralmetix.app.OrderFixService;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayBusiness {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }

    public boolean isTipsEnabled() {
        return false;
    }

    /** No unfinished order is known here, so the fix ends at once with nothing fixed. */
    public void fixOrder(OrderFixService.OnCompleteListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void onOrderFixComplete() {
    }
}
