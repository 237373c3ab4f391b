package pay.sdk.net;

import app.pay.action.PayQueryRequest;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public enum RequestDispatcher {
    INSTANCE;

    /** No pay server is reachable: nothing is loaded and the callback is not told. */
    public int send(int type, int action, PayQueryRequest request) {
        return -1;
    }
}
