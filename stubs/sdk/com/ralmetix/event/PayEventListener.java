package com.ralmetix.event;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public interface PayEventListener {
    void onDataChanged();

    void onRefresh();

    void onClose();
}
