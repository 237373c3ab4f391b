package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentManager;

/**
 * The free type of an online book ("bookauto" in its link) and the state of a batch download
 * waiting for the user's answer.
 */
public class FreeTypeParser {

    public interface Callback {
        void onComplete();
    }

    private static boolean batchPayment = true;
    private static String freeType;

    /** The book's free type read from its link; "" when the link has none. */
    public static String parseFreeType(String url) {
        freeType = getFreeType(url);
        return freeType;
    }

    public static String getFreeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url.replace("ndaction:", ""));
            for (String name : uri.getQueryParameterNames()) {
                if ("bookauto".equalsIgnoreCase(name)) {
                    String value = uri.getQueryParameter(name);
                    return value == null ? "" : value;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /** A free book ("1") downloads without purchase. */
    public static boolean isFree() {
        return "1".equals(freeType);
    }

    /** Whether a batch download waits for the user's answer. */
    public static boolean isSupported() {
        return false;
    }

    public static boolean needsPrompt() {
        return isSupported();
    }

    public static void setBatchPayment(boolean enabled) {
        batchPayment = enabled;
    }


    public static void proceed() {
    }

    public static void finish(boolean success, boolean notify) {
        batchPayment = true;
    }

    /** Shows why the download stopped, then ends it. */
    public static void handleResult(Activity activity, ResultMessage result, Callback callback) {
        PaymentManager.showPayError(result);
        finish(false, false);
        if (callback != null) {
            callback.onComplete();
        }
    }
}
