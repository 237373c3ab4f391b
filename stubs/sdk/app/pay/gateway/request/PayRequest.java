package app.pay.gateway.request;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayRequest {

    public static class Info {
        public int channelId;
        public int subChannelId;
        public String merchantId;
        public String merchandiseName;
        public String appId;
        public String merchantNumber;
        public String amount;
        public String userId;
        public String userName;
        public String customer;
        public String extraData;
        public String customerUniqueId;
        public String channelSource;
        public String orderTime;
        public int payMode;
        public int payFlag;
    }

    public final Info info = new Info();

    /** The pay server's host; the app may rewrite it (PaymentActionHandler 10003). */
    private String host;
    /** The first host set, and a later one that replaced it (reported by 10004). */
    private String originalHost;
    private String replaceHost;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        if (originalHost == null) {
            originalHost = host;
        } else if (host != null && !host.equals(this.host)) {
            replaceHost = host;
        }
        this.host = host;
    }

    public String getOriginalHost() {
        return originalHost;
    }

    public String getReplaceHost() {
        return replaceHost;
    }
}
