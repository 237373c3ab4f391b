/*
 * Process-wide holder for the shared DataPuller and for the single pending balance, ticket,
 * channel and charge listener that PaymentActionHandler sets and clears.
 */
package com.tormelin.common.pay;

import com.tormelin.common.data.DataPuller;
import com.ralmetix.widget.BalanceCallback;
import com.ralmetix.widget.ProductListListener;
import com.ralmetix.widget.TicketCallback;

public enum PaymentSession {
    INSTANCE;

    public DataPuller netClient;
    public BalanceCallback balanceCallback;
    public TicketCallback ticketCallback;
    public ProductListListener channelCallback;
    public ProductListListener chargeCallback;

}
