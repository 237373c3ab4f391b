package app.pay.core;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class MessageDispatcher {

    public interface BalanceCallback {
        void onMessage(Object message);
    }

    public interface ChargeCallback {
        void onMessage(Object message);
    }

    private ManagerCallback callback;
    private BalanceCallback balanceCallback;
    private ChargeCallback chargeCallback;

    public void setCallback(ManagerCallback callback) {
        this.callback = callback;
    }

    public void setBalanceCallback(BalanceCallback balanceCallback) {
        this.balanceCallback = balanceCallback;
    }

    public void setChargeCallback(ChargeCallback chargeCallback) {
        this.chargeCallback = chargeCallback;
    }

    /** Hands a payment's outcome to the charge callback, else to the balance callback. */
    public void dispatchPayResult(Object message) {
        if (chargeCallback != null) {
            chargeCallback.onMessage(message);
        } else if (balanceCallback != null) {
            balanceCallback.onMessage(message);
        }
    }
}
