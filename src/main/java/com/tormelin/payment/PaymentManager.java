package com.tormelin.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Buys chapters with the account's coins through the server (20002) and keeps, per book, the ids
 * of the chapters bought. The server's answer decides: 10000 bought; any other state is a failed
 * purchase (-12) carrying that state as its error code, so 10011/10015 lead to a recharge offer
 * and 10003 to a new sign-in.
 */
public class PaymentManager {

    private static final String PREF_PURCHASED = "purchased_chapters";

    public interface OnResultListener {
        void onResult(ResultMessage result);

        void onDownload(String url, String name, int size);
    }

    /** Result dialogs of a payment: the result's own text, else a default message. */
    public static class ResultDialogBuilder {
        private final Activity activity;
        private int confirmText;
        private DialogInterface.OnClickListener confirmListener;
        private int cancelText;
        private DialogInterface.OnClickListener cancelListener;

        public ResultDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ResultDialogBuilder setConfirmButton(int text, DialogInterface.OnClickListener listener) {
            confirmText = text;
            confirmListener = listener;
            return this;
        }

        public ResultDialogBuilder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        public AlertDialog.Builder create(int title, ResultMessage result, int defaultMessage) {
            String message = result == null ? null
                    : !TextUtils.isEmpty(result.getErrorDescription()) ? result.getErrorDescription() : result.getMessage();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(TextUtils.isEmpty(message) ? activity.getString(defaultMessage) : message);
            if (confirmText != 0) {
                builder.setPositiveButton(confirmText, confirmListener);
            }
            if (cancelText != 0) {
                builder.setNegativeButton(cancelText, cancelListener);
            }
            return builder;
        }
    }

    /** A result for content that may be downloaded now: code 1 with the download URL. */
    public static ResultMessage createResult(String downloadUrl, int dataType) {
        ResultMessage result = new ResultMessage(1);
        result.setDownloadUrl(downloadUrl);
        result.setDataType(dataType);
        return result;
    }

    /** Buys the entity's chapter; the result goes to listener on the main thread. */
    public static AsyncTask<PaymentEntity, Void, ResultMessage> createPayTask(final OnResultListener listener) {
        return new AsyncTask<PaymentEntity, Void, ResultMessage>() {
            @Override
            protected ResultMessage doInBackground(PaymentEntity... params) {
                PaymentEntity entity = params == null || params.length == 0 ? null : params[0];
                if (entity == null) {
                    return new ResultMessage(-90);
                }
                NetWriter netWriter = new NetWriter();
                netWriter.append("BookId", entity.getBookId());
                netWriter.append("ChapterId", entity.getChapterId());
                netWriter.append("ClientVipState", SessionManager.getInstance().vipState ? 1 : 0);
                ProtocolData.BuyResponse response = new DataPuller().fetch(CacheType.ACT, 20002,
                        netWriter.url(20002), ProtocolData.BuyResponse.class);
                return toResult(entity, response);
            }

            @Override
            protected void onPostExecute(ResultMessage result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };
    }

    static ResultMessage toResult(PaymentEntity entity, ProtocolData.BuyResponse response) {
        if (response == null) {
            return new ResultMessage(-12, "", null);
        }
        if (response.resultState == 10000) {
            recordPurchase(entity);
            ResultMessage result = createResult(response.downloadUrl, response.type);
            result.setResultCode(10000);
            return result;
        }
        // the server's message is the result's message; the error description is kept for the
        // preview lines of a chapter (PaymentHandler's pending path)
        ResultMessage result = new ResultMessage(-12, String.valueOf(response.resultState), null);
        result.setMessage(response.errMsg);
        return result;
    }

    /**
     * Hands the result's download URL to listener (name and size from the entity); without a URL
     * the listener's onResult gets the failure, code -9.
     */
    public static AsyncTask<ResultMessage, Void, ResultMessage> createDownloadTask(final PaymentEntity entity,
                                                                                  final String fileName,
                                                                                  final OnResultListener listener) {
        return new AsyncTask<ResultMessage, Void, ResultMessage>() {
            @Override
            protected ResultMessage doInBackground(ResultMessage... params) {
                ResultMessage result = params == null || params.length == 0 ? null : params[0];
                if (result == null || TextUtils.isEmpty(result.getDownloadUrl())) {
                    return new ResultMessage(-9);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ResultMessage result) {
                if (listener == null) {
                    return;
                }
                if (result.getResultCode() == -9) {
                    listener.onResult(result);
                    return;
                }
                String name = !TextUtils.isEmpty(fileName) ? fileName
                        : entity != null ? entity.getChapterName() : null;
                listener.onDownload(result.getDownloadUrl(), name, 0);
            }
        };
    }

    /** Shows why a payment failed: the result's text, else the plain failure message. */
    public static void showPayError(ResultMessage result) {
        String text = result == null ? null
                : !TextUtils.isEmpty(result.getErrorDescription()) ? result.getErrorDescription() : result.getMessage();
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.postShortToast(text);
        } else {
            ToastUtils.postShortResToast(R.string.pay_fail);
        }
    }

    public static void recordPurchase(PaymentEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getBookId()) && !TextUtils.isEmpty(entity.getChapterId())) {
            addBoughtChapters(entity.getBookId(), 0, entity.getChapterId());
        }
    }

    public static void addBoughtChapters(String bookId, int bookType, String... chapterIds) {
        if (TextUtils.isEmpty(bookId) || chapterIds == null) {
            return;
        }
        synchronized (PaymentManager.class) {
            Set<String> ids = load(bookId);
            ids.addAll(Arrays.asList(chapterIds));
            ids.remove("");
            preferences().edit().putStringSet(bookId, ids).apply();
        }
    }

    /** The chapters of bookId bought on this device; never null. */
    public static Set<String> queryPurchasedIds(Context context, String bookId, int bookType, boolean refresh) {
        synchronized (PaymentManager.class) {
            return TextUtils.isEmpty(bookId) ? new HashSet<String>() : load(bookId);
        }
    }

    /**
     * State of a pay order: the pay service knows no paid order here, so the answer is always
     * "not paid" (-90).
     */
    public static ResultMessage queryPayment(Context context, String orderId, int type, boolean wait) {
        return new ResultMessage(-90);
    }

    /** Notes that bookId is read online with the payment flow, for PaymentManager2. */
    public static void init(Context context, String bookId, Object urlInfo, boolean refresh) {
        PaymentManager2.put(bookId, queryPurchasedIds(context, bookId, 0, refresh));
    }

    private static Set<String> load(String bookId) {
        Collection<String> stored = preferences().getStringSet(bookId, null);
        return stored == null ? new HashSet<String>() : new HashSet<String>(stored);
    }

    private static SharedPreferences preferences() {
        return ApplicationInit.context.getSharedPreferences(PREF_PURCHASED, Context.MODE_PRIVATE);
    }
}
