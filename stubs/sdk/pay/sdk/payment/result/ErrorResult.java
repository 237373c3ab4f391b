package pay.sdk.payment.result;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class ErrorResult {
    public final String message;

    public ErrorResult(String message) {
        this.message = message;
    }
}
