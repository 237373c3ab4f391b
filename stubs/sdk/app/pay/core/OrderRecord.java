package app.pay.core;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class OrderRecord implements java.io.Serializable {
    public long createdAt;
    public String orderNo;
    public String payload;
    public int status;
    public String message;
}
