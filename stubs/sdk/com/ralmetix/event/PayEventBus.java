package com.ralmetix.event;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayEventBus {

    private static final List<PayEventListener> LISTENERS = new ArrayList<>();

    public static synchronized void register(PayEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregister(PayEventListener listener) {
        LISTENERS.remove(listener);
    }
}
