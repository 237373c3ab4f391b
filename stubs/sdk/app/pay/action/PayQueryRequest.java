package app.pay.action;

import app.pay.core.PayConstants;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayQueryRequest {
    public Object payload;
    public Object extra;
    public int channelId;
    public com.ralmetix.widget.ProductListListener callback;
    public boolean update;
}
