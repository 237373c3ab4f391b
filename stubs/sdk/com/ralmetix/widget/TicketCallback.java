package com.ralmetix.widget;

import app.pay.core.OrderRecord;

import java.util.ArrayList;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public interface TicketCallback {
    void onTicketsLoaded(ArrayList<OrderRecord> tickets);
}
