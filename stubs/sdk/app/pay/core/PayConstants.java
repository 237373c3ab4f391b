package app.pay.core;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayConstants {

    public static final int APP_ID_NUM = 1;
    public static final String CURRENCY_RECHARGE_NAME = "CNY";
    public static final String PROTOCOL_VERSION = "1.0";
    public static String BASE_URL = "";
    public static String PAY_FULL_URL = "";
    public static String PAY_FULL_URL_FORMAT = "";
    public static String PAY_RATE_NOTICE = "";

    /** A chargeable item (coin bundle) as offered by the server. */
    public static class PayOrder implements java.io.Serializable {
        public int type;
        public String orderNo;
        public String productId;
        public String subject;
        public String body;
        public String notifyUrl;
        public int quantity;
        public String currency;
        public int status;
        public String channel;
        public String extra;
        public int test;
        public int version;
        public String token;
    }

    /** An item of a pay channel. */
    public static class PayItem implements java.io.Serializable {
        public String itemId;
        public int count;
        public String itemDesc;
        public String itemName;
    }
}
