package pay.sdk.payment.request;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class SubscribePayRequest {

    public static class Info {
        public int channelId;
        public int subChannelId;
        public double price;
    }

    public final Info info = new Info();
}
