package com.ralmetix.app;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayEnvironment {

    private static final PayEnvironment INSTANCE = new PayEnvironment();
    public boolean subscribeMode;

    public static PayEnvironment getInstance() {
        return INSTANCE;
    }
}
