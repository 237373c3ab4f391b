package com.ralmetix.widget;

import app.pay.core.PayConstants;

import java.util.ArrayList;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public interface ProductListListener {
    default void onPayOrders(ArrayList<PayConstants.PayOrder> list) {
    }

    default void onPayItems(ArrayList<PayConstants.PayItem> list) {
    }

    default void onChannelItemsLoaded(ArrayList<PayConstants.PayItem> list) {
    }

    default void onChargeItemsLoaded(ArrayList<PayConstants.PayOrder> list) {
    }
}
