/*
 * Shows short messages through one shared Toast. The Toast is created on first use from the
 * application context and then reused, so a new message replaces the previous text instead of
 * queuing another toast.
 */
package com.tormelin.advertise.toutiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil {
    private static Toast toast;

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        // Without a context no toast can be created, so the existing one is returned, and it may
        // still be null.
        if (context == null) {
            return toast;
        }

        if (toast == null) {
            synchronized (ToastUtil.class) {
                if (toast == null) {
                    // 保证我们的 context 为ApplicationContext
                    toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return toast;
    }

    public static void showShort(Context context, String msg) {
        showWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String msg, int duration) {
        Toast toast = getToast(context);

        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            // With no toast available, the message only goes to the log.
            Log.i("TToast", "toast msg: " + msg);
        }
    }

}
