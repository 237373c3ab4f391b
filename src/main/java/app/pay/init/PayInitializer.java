/*
 * Starts payment SDK setup: init runs a background preload of the app environment, holds the
 * caller's callback through a SoftReference, and, given an activity, registers a shared listener
 * before sending the protocol request. On a reply, the listener shows a connection-failure toast
 * when there is no network and no data, or when the data is not a String. Otherwise it passes the
 * string to handleInitResult, and only an accepted result reaches the callback. If the garbage
 * collector clears the soft reference before the reply, nothing is notified.
 */
package app.pay.init;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.common.ToastUtils;
import com.tormelin.util.TaskExecutors;
import com.ralmetix.android.lib.R;

import pay.sdk.payment.PayEventBus;
import com.ralmetix.app.PaySdkManager;
import app.pay.core.PayConstants;
import app.pay.core.ManagerCallback;

import java.lang.ref.SoftReference;

/**
 * 支付SDK初始化器
 *
 */
public class PayInitializer {

    /**
     * This field is static, so a later init call replaces the callback for any reply still
     * pending.
     */
    private static SoftReference<InitCallback> cachedCallback;

    private static ManagerCallback initListener = new ManagerCallback() {

        @Override
        public void onMessage(Object data) {
            Context context = AppContextProvider.getContext();

            if (!AppUtils.isNetworkAvailable() && null == data) {
                ToastUtils.showShortToast(context.getString(R.string.ipay_connect_to_server_failed));
                return;
            }

            if (data != null && !(data instanceof String)) {
                try {
                    ToastUtils.showShortToast(context.getString(R.string.ipay_connect_to_server_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In this branch data is either null or a String, so a null reply reaches
                // handleInitResult as an empty string.
                String notifyMessage = data == null || !(data instanceof String) ? "" : (String) data;
                try {
                    if (!AppEnvironment.getInstance().handleInitResult(notifyMessage)) {
                        ToastUtils.showShortToast(context.getString(R.string.ipay_app_init_failed));
                        return;
                    }
                    // Fires only after handleInitResult accepts the result; exceptions here are
                    // logged and reported as an init failure.
                    if (cachedCallback != null && cachedCallback.get() != null) {
                        cachedCallback.get().onInitialized();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(context.getString(R.string.ipay_app_init_failed));
                }
            }
        }
    };

    /**
     * 初始化SDK
     *
     * @param activity the activity
     */
    public static void init(Activity activity, InitCallback callback) {
        // The preload runs on TaskExecutors.DEFAULT separately from the request below, and its
        // errors are only printed; nothing makes it finish before the listener handles a reply.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    AppEnvironment.getInstance().preload();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(TaskExecutors.DEFAULT);

        cachedCallback = callback == null ? null : new SoftReference<InitCallback>(callback);

        // With no activity the preload still runs and the callback is still stored, but no
        // listener is registered and no request is sent.
        if (activity == null) {
            return;
        }

        PayEventBus.getInstance().getDispatcher().setCallback(initListener);
        PaySdkManager.getInstance().request(activity, PayConstants.PROTOCOL_VERSION);
    }

    public interface InitCallback {

        public void onInitialized();

    }

}
