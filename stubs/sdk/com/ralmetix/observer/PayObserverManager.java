package com.ralmetix.observer;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayObserverManager {

    private static final List<PayObserver> OBSERVERS = new ArrayList<>();

    public static synchronized void register(PayObserver observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static synchronized void unregister(PayObserver observer) {
        OBSERVERS.remove(observer);
    }
}
