package app.pay.action;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public interface ActionHandler {
    int handle(int action, PayQueryRequest request);
}
