package pay.sdk.payment;

import app.pay.core.MessageDispatcher;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayEventBus {

    private static final PayEventBus INSTANCE = new PayEventBus();
    private final MessageDispatcher dispatcher = new MessageDispatcher();

    public static PayEventBus getInstance() {
        return INSTANCE;
    }

    public MessageDispatcher getDispatcher() {
        return dispatcher;
    }
}
