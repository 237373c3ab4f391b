package pay.sdk.payment.request;

import android.app.Activity;

import app.pay.gateway.request.PayRequest;
import com.ralmetix.android.lib.R;
import com.ralmetix.app.PaySdkManager;
import pay.sdk.payment.PayEventBus;
import pay.sdk.payment.result.ErrorResult;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayDispatcher {

    private static final PayDispatcher INSTANCE = new PayDispatcher();

    public static PayDispatcher getInstance() {
        return INSTANCE;
    }

    public void pay(PayRequest request, Activity activity) {
        fail(activity);
    }

    public void subscribe(SubscribePayRequest request, Activity activity) {
        fail(activity);
    }

    /** Every payment fails: an ErrorResult to the pay callbacks, onPayFailed to the listeners. */
    private void fail(Activity activity) {
        String message = activity == null ? "" : activity.getString(R.string.ipay_pay_unavailable);
        PayEventBus.getInstance().getDispatcher().dispatchPayResult(new ErrorResult(message));
        PaySdkManager.notifyPayFailed();
    }
}
