package com.ralmetix.business;

import android.content.Context;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayBusinessFixer {

    public PayBusinessFixer(Context context, int retries) {
    }

    public void fix() {
    }
}
