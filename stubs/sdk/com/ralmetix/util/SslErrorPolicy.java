package com.ralmetix.util;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class SslErrorPolicy {
    public static boolean canIgnoreSslError() {
        return false;
    }
}
