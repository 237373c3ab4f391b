/*
 * Shows the activity's waiting indicator, queries the payment state of one order on the shared
 * thread pool, and hides the indicator when the query finishes or the task is cancelled. The query
 * result is not used here.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.BaseActivity;
import com.tormelin.payment.PaymentManager;

public class PaymentWaitTask extends AsyncTask {

    private final BaseActivity activity;
    private final String orderId;

    public PaymentWaitTask(BaseActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    /**
     * THREAD_POOL_EXECUTOR lets the query run in parallel with other AsyncTasks instead of queuing
     * on the serial executor.
     */
    public void start() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // Any exception from the query is printed and the task completes with null, so
        // onPostExecute still hides the indicator.
        try {
            return PaymentManager.queryPayment(null, orderId, 1, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        com.tormelin.frame.activity.BaseActivity activity = this.activity;
        if (activity != null) {
            // Errors from hideWaiting are caught, so cancellation does not throw on the UI thread.
            try {
                activity.hideWaiting();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        com.tormelin.frame.activity.BaseActivity activity = this.activity;
        if (activity != null) {
            try {
                activity.hideWaiting();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        com.tormelin.frame.activity.BaseActivity activity = this.activity;
        if (activity != null) {
            activity.showWaiting(0);
        }
    }
}
