package com.ralmetix.app;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayConfigHolder {

    private static final PayConfigHolder INSTANCE = new PayConfigHolder();
    public final PayConfig config = new PayConfig();

    public static PayConfigHolder getInstance() {
        return INSTANCE;
    }

    public PayConfig getConfig() {
        return config;
    }
}
