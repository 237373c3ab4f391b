package pay.sdk.payment.result;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayResult {
    public boolean success;
    public String message;
    public String url = "";
    public String orderNo = "";
    public int payType;
    public String payInfo;
    public String successMessage;
}
