/*
 * Drives one purchase of a book or chapter as a chain of Handler messages: each message code is a
 * step, and handleMessage picks the next one. A payment usually starts with restartCheck at
 * MSG_CHECK_START and moves by advanceStep to the login check and then the pay dialog.
 * MSG_START_PAY then runs a background pay task, and handleResult stores its ResultMessage and
 * turns it into the next step. Steps share that result through the extras bundle under
 * KEY_RESULT_MESSAGE, along with currentStep, the retry counters, the state field and the
 * PaymentEntity they update. Background tasks and dialog listeners only post steps, and subclasses
 * get the outcome through the abstract callbacks.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tormelin.Analytics2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.bookread.text.ChapterPreviewManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPurchaseData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.util.NumberParser;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.ZoneSettings;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;
import com.tormelin.zone.chapterbuy.BatchBuyHelper;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.novelzone.ChapterListLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleUtils;

import java.lang.ref.WeakReference;

/**
 * Abstract Handler that subclasses complete with the readiness check and the pending, failed and
 * error callbacks; one instance carries one PaymentEntity through all its steps.
 */
public abstract class PaymentHandler extends Handler {
    /**
     * Step codes are 100 apart, so advanceStep can move from MSG_CHECK_START (5000) to
     * MSG_LOGIN_CHECK (5100) and MSG_SHOW_PAY_DIALOG (5200); every other step is reached only
     * through sendStep.
     */
    public static final int MSG_START_PAY = 5300,

    // 需要重试
    MSG_RETRY_PAY = 5400,

    // 支付成功
    MSG_PAY_SUCCESS = 5500,

    MSG_PAY_WAIT = 5600,

    MSG_PAY_PENDING = 5700,

    MSG_PAY_CONFIRM = 5800,

    MSG_PAY_NOTIFY = 5900,

    MSG_PAY_CHECK = 6000,
    // 下载失败
    MSG_DOWNLOAD_FAIL = 6100,
    MSG_PAY_DONE = 6200,

    MSG_PREVIEW_CHECK = 6300,

    MSG_RECHARGE_RETRY = 6400,
    // 支付失败
    MSG_PAY_ERROR = 6500,
    // 登录失败
    MSG_SESSION_FAIL = 6600,
    // 支付失败
    MSG_PAY_FAIL = 6700,
    // 下载章节
    MSG_DOWNLOAD_DATA = 6800;

    /**
     * Pay states elsewhere in this class are compared as plain numbers; the checks against 1 and 4
     * match STATE_UNPAID and STATE_FAILED.
     */
    public static final int STATE_UNPAID = 1,
            STATE_STARTPAY = 2, STATE_PAID = 3,
            STATE_FAILED = 4, STATE_CANCELLED = 5;

    /**
     * KEY_RESULT_MESSAGE is the extras key for the latest ResultMessage, written by handleResult
     * and read by the cancel, error, retry and dialog steps.
     */
    public static final String KEY_RESULT_MESSAGE = "code_result_message", KEY_NEXT_STEP = "code_next_step";

    /**
     * Server error codes: handleResult compares ERROR_RECHARGE and ERROR_SERVER_RECHARGE with the
     * result's error code as text, while MSG_PREVIEW_CHECK parses that code as an int to match
     * ERROR_SESSION_ESTIMATE and ERROR_RECHARGE.
     */
    public static final int ERROR_SESSION_INVALID = 10001;
    public static final int ERROR_SESSION_ESTIMATE = 10003;
    public static final int ERROR_RECHARGE = 10011;
    public static final int ERROR_SERVER_RECHARGE = 10015;

    private static final int MAX_RETRY = 100;

    public static final int CODE_NEED_RETRY = 9;

    private static final int FLAG_RETRY_A = 1;

    private static final int FLAG_RETRY_B = 1;

    /**
     * Entry step posted by restartCheck; it resets the retry counters and either hands the entity
     * to onPaymentPending or advances to MSG_LOGIN_CHECK.
     */
    public static final int MSG_CHECK_START = 5000;

    /**
     * 取消支付
     */
    public static final int MSG_CANCEL_PAY = 4900;

    /**
     * Step that sets the entity's pay state to 4, resets the retry counters and calls
     * onPaymentPending; it is reached from a 0 result code, a recharge error with a description,
     * or a preview that reports too little balance.
     */
    public static final int MSG_NEED_SESSION = 4800;

    /**
     * 请求登录检测
     */
    public static final int MSG_LOGIN_CHECK = 5100;

    /**
     * 显示支付窗口
     */
    public static final int MSG_SHOW_PAY_DIALOG = 5200;

    public static final int REQUEST_LOGIN_STEP = 530;

    public static final int REQUEST_PAY_STEP = 540;

    /**
     * Request code passed to startActivityForResult when MSG_LOGIN_CHECK opens UserLoginActivity;
     * continuePayment re-runs the login check after sign-in.
     */
    public static final int REQUEST_CODE_LOGIN = 7040;
    /**
     * Last step posted by sendStep, restartCheck or sendNeedSession; advanceStep adds 100 to it.
     * It starts at Integer.MIN_VALUE, so calling advanceStep before any step posts MIN_VALUE +
     * 100, which matches no case and does nothing.
     */
    public int currentStep = Integer.MIN_VALUE;
    /**
     * Held weakly so a queued message does not keep the activity alive; UI steps read it through
     * get() and skip their dialog or activity start when it returns null.
     */
    private WeakReference<Activity> activityRef;
    private PaymentEntity paymentEntity;
    /**
     * Batch-buy dialog from showPurchaseDialog, kept so a new one can dismiss a dialog still
     * showing and so the confirm and batch-buy listeners can close it.
     */
    private AlertDialog dialog;
    /**
     * Together with rechargeRetryCount, this allows one retry per error code in MSG_PREVIEW_CHECK;
     * resetCounters sets both back to 0 on cancel, need-session and check-start.
     */
    private int sessionRetryCount;
    private int rechargeRetryCount;
    /**
     * File name handed to the download task; set through setFileName, including by MSG_START_PAY
     * when the entity's data type was 0.
     */
    private String fileName;
    private NdActionHandler mHandler;
    /**
     * Supplies the chapter range, buy count and balances for the batch-buy dialog and the
     * isAutoBuy answer; it is either injected or built on first use in requestBatchBuyInfo.
     */
    private BatchBuyHelper mPayDialogHelper;
    private ROChapterActivity.ChapterListener mChapterListener;
    /**
     * Copied from the entity at construction and set to 4 on error paths; MSG_PAY_FAIL reads this
     * field, not the entity's pay state.
     */
    private int state;

    /**
     * Shared between steps: addExtras merges caller data into it, and handleResult puts each new
     * result here before routing it.
     */
    private Bundle extras = new Bundle();

    /**
     * Positive button of the simple pay dialog: it closes the dialog, stores the temporary no-hint
     * choice as the lasting one and starts the pay task.
     */
    private OnClickListener payClickListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            AppHelper.setPurchaseNoHint(AppHelper.isPurchaseNoHintTmp());
            sendStep(PaymentHandler.MSG_START_PAY);
        }
    };
    private OnClickListener cancelClickListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel and back both set the temporary and the stored no-hint flag to true, so for
            // data type 6 the next MSG_SHOW_PAY_DIALOG asks again instead of paying at once.
            dialog.cancel();
            AppHelper.setPurchaseNoHintTmp(true);
            AppHelper.setPurchaseNoHint(true);
            sendStep(PaymentHandler.MSG_CANCEL_PAY);
        }
    };
    /**
     * Reacts only to the back key's ACTION_UP, so one press cancels once; it returns false so the
     * dialog still handles the key itself.
     */
    public OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                AppHelper.setPurchaseNoHintTmp(true);
                AppHelper.setPurchaseNoHint(true);
                sendStep(PaymentHandler.MSG_CANCEL_PAY);
            }
            return false;
        }
    };

    /**
     * Cancel button of the success dialog: it marks the payment failed (state 4 on both the field
     * and the entity) and reports the stored result, or a new -90 result when none is stored,
     * through onPayError.
     */
    private OnClickListener errorCancelListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            state = 4;
            paymentEntity.setPayState(4);
            ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
            if (result == null)
                result = new ResultMessage(-90);

            onPayError(result, paymentEntity);
        }
    };

    /**
     * Uses the main looper, so handleMessage, its dialogs and its Toasts run on the UI thread.
     */
    public PaymentHandler(Activity activity, PaymentEntity entity) {
        this(activity, entity, Looper.getMainLooper());
    }

    /**
     * 请求批量购买信息
     */
    final void requestBatchBuyInfo() {
        // Does nothing when the activity is gone; otherwise it builds the helper once, pulls
        // batch-buy info and either shows the purchase dialog with the server's dialog type or
        // cancels the payment when the pull fails.
        if (activityRef.get() != null) {
            if (mPayDialogHelper == null) {
                mPayDialogHelper = new BatchBuyHelper(activityRef.get(), paymentEntity.getBookId(), paymentEntity.getDataType(), paymentEntity.getName(), new ChapterListLoader(), new DataPuller());
            }
            final DataPuller puller = new DataPuller();
            // The message is built before the pull, from the entity's price fields, so the
            // callback only has to show it.
            final String payMessage = buildPayMessage(activityRef.get(), paymentEntity.getIsSpecificationValid(), paymentEntity.getForPayNum(), paymentEntity.getForBecome(), paymentEntity.getForTransformPattern());
            StyleUtils.pullBatchBuyInfo(puller, false, new PullCallback<ProtocolData.Response_10011>() {
                @Override
                public void onPulled(int returnCode, ProtocolData.Response_10011 returnValue, DataState dataStatus) {
                    // The cast and call sit in a try block, so an activity that is gone or is not
                    // a BaseActivity only prints a stack trace and the dialog step still runs.
                    try {
                        ((BaseActivity) activityRef.get()).hideWaiting();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPurchaseDialog(puller, payMessage, returnValue.isAutoPandaMulityWML);
                }

                @Override
                public void onError(int errorCode, int errorOpt, DataState dataStatus) {
                    try {
                        ((BaseActivity) activityRef.get()).hideWaiting();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendStep(PaymentHandler.MSG_CANCEL_PAY);
                }
            });
        }
    }

    /**
     * Wires the batch-buy dialog so that confirm starts the pay, dismiss cancels, and the batch
     * button cancels this payment and opens the batch-buy picker.
     */
    private void showPurchaseDialog(DataPuller puller, String payMessage, int purchaseHintDialogType) {
        BatchBuyDialogs.OnSelectionChangeListener changeListener = new BatchBuyDialogs.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(View view, boolean isChecked) {
                // The check box writes the inverse of its state into the temporary flag, which
                // confirm later copies into the stored no-hint flag.
                AppHelper.setPurchaseNoHintTmp(!isChecked);
            }
        };
        BatchBuyDialogs.OnConfirmListener confirmListener = new BatchBuyDialogs.OnConfirmListener() {
            @Override
            public void onConfirmed() {
                if (dialog != null)
                    dialog.dismiss();
                AppHelper.setPurchaseNoHint(AppHelper.isPurchaseNoHintTmp());
                sendStep(PaymentHandler.MSG_START_PAY);
            }
        };
        BatchBuyDialogs.OnDismissedListener dismissListener = new BatchBuyDialogs.OnDismissedListener() {

            @Override
            public void onDismissed(View view) {
                AppHelper.setPurchaseNoHintTmp(true);
                AppHelper.setPurchaseNoHint(true);
                sendStep(PaymentHandler.MSG_CANCEL_PAY);
            }
        };

        // The batch path logs an analytics event, closes this dialog, resets the no-hint flags and
        // posts MSG_CANCEL_PAY. Because sendStep only queues the message, showBatchBuy runs first
        // and onPaymentFailed comes after this handler returns.
        View.OnClickListener batchBuyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics2.onEvent(v.getContext(), "50066", "购买确认-批量购买");
                if (dialog != null)
                    dialog.dismiss();
                AppHelper.setPurchaseNoHintTmp(true);
                AppHelper.setPurchaseNoHint(true);
                sendStep(PaymentHandler.MSG_CANCEL_PAY);
                if (mPayDialogHelper != null)
                    mPayDialogHelper.showBatchBuy(v, mChapterListener);
            }
        };

        // The temporary flag starts false and the stored one true. Confirming without touching the
        // check box stores false, so a later data type 6 payment with dialog flag 0 pays without a
        // dialog; dismissing keeps true and asks again.
        AppHelper.setPurchaseNoHintTmp(false);
        AppHelper.setPurchaseNoHint(true);

        // Without a helper or an activity, nothing is shown and no step is posted from here.
        if (mPayDialogHelper != null && activityRef.get() != null) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

                dialog = BatchBuyDialogs.showBuyDialogWithChapters(activityRef.get(), payMessage,
                        changeListener, confirmListener, dismissListener,
                        batchBuyListener, puller, mPayDialogHelper.getChapterIndex(), mPayDialogHelper.getChapterCount(),
                        purchaseHintDialogType, mPayDialogHelper.getBuyCount(),
                        mPayDialogHelper.getAccountInfo().getBalance(), mPayDialogHelper
                                .getAccountInfo().getGiftBalance(), mPayDialogHelper
                                .getAccountInfo().getTicketCount());
        }
    }

    /**
     * Stores the result, then routes it by result code: 10000 goes to MSG_PAY_SUCCESS, 0 to
     * need-session, -14 to MSG_SESSION_FAIL, -90 to cancel, -12 to the recharge and preview
     * checks, and any other code to MSG_PAY_ERROR. It may run on a background thread, since it
     * only writes extras and posts messages.
     */
    private void handleResult(ResultMessage resultMessage) {
        extras.putParcelable(KEY_RESULT_MESSAGE, resultMessage);
        switch (resultMessage.getResultCode()) {
            case -12:
                // The error code is compared, ignoring case, with the decimal text of each
                // constant, such as "10015". A match with a non-empty description saves that
                // description and goes to need-session; a match with an empty description falls
                // through to the preview check.
                if (String.valueOf(ERROR_SERVER_RECHARGE).equalsIgnoreCase(resultMessage.getErrorCode()) || String.valueOf(ERROR_RECHARGE).equalsIgnoreCase(resultMessage.getErrorCode())) {
                    if (!StringUtils.isEmpty(resultMessage.getErrorDescription())) {
                        paymentEntity.setErrorDescription(resultMessage.getErrorDescription());
                        sendStep(MSG_NEED_SESSION);
                        return;
                    }
                }

                // A resource flag chooses between a background preview request and going straight
                // to MSG_PREVIEW_CHECK; the task itself falls back to MSG_PREVIEW_CHECK when the
                // preview gives nothing usable.
                if (ResourceUtil.getBoolean2(R.bool.support_chapter_preview))
                    new PreviewCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    sendStep(MSG_PREVIEW_CHECK);

                break;
            case -90:
                sendStep(MSG_CANCEL_PAY);
                break;
            case 10000:
                sendStep(MSG_PAY_SUCCESS);
                break;
            case 0:
                sendNeedSession();
                break;
            case -14:
                sendStep(MSG_SESSION_FAIL);
                break;
            default:
                sendStep(MSG_PAY_ERROR);
                break;
        }
    }

    private void resetCounters() {
        sessionRetryCount = 0;
        rechargeRetryCount = 0;
    }

    /**
     * Asks the server for a chapter preview in the background. A download URL that is bought or in
     * ad-read mode becomes a 10000 result sent through handleResult, and a too-low balance with
     * preview lines saves them as the error description and posts MSG_NEED_SESSION.
     */
    private class PurchaseCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            ProtocolData.Action_20018_Response response = ChapterPreviewManager.requestChapterPreview(paymentEntity.getBookId(), paymentEntity.getChapterId(), paymentEntity.getChapterName(), paymentEntity.getName());
            if (response != null && response.resultState == 10000) {
                // 已购买或可免费下载
                if (!StringUtils.isEmpty(response.downloadUrl) && (response.hasBought || response.isAdReadMode)) { // 可免费下载
                    ResultMessage resultMessage = PaymentManager.createResult(response.downloadUrl, 1);
                    // The code is forced to 10000 so handleResult routes this free download to
                    // MSG_PAY_SUCCESS.
                    resultMessage.setResultCode(10000);
                    // The flag is copied before handleResult so the entity already carries it when
                    // the success step runs.
                    paymentEntity.setBatchMonthFlag(resultMessage.getBatchMonthFlag()); // 保存当前交易的批量包月标记

                    handleResult(resultMessage);
                    return true;
                } else { // 余额不足
                    if (response.forAmountNotEnough != null && response.forAmountNotEnough.fewLines != null) {
                        String errorDescription = ChapterPreviewManager.savePreviewLines(paymentEntity.getChapterName(), paymentEntity.getName(), response.forAmountNotEnough.fewLines);
                        paymentEntity.setErrorDescription(errorDescription); // 余额不足保存错误描述
                        sendStep(MSG_NEED_SESSION);
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * The flag is true for data type 6 and when the success dialog is confirmed. In that case pay
     * state 4 is set and onPayError receives the stored or a -90 result, and then the download
     * task still starts with the stored result as its input.
     */
    private void startDownload(boolean isAutoPandaVip) {

        if(isAutoPandaVip) {
            state = 4;
            paymentEntity.setPayState(4);
            ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
            if (result == null)
                result = new ResultMessage(-90);

            onPayError(result, paymentEntity);
        }


        ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
        PaymentManager.OnResultListener listener = new PaymentManager.OnResultListener() {
            @Override
            public void onDownload(String url, String name, int size) {
                DownloadData downloadData = new DownloadData();
                // With pay state 4 and data type 12, the URL comes from the saved purchase data
                // for the item id, not from the callback. For example, a type 12 payment in pay
                // state 8 shows the success dialog, and its confirm calls startDownload(true),
                // which sets state 4 and leads here. A missing URL only shows a network-error
                // toast and posts nothing.
                if (paymentEntity.getPayState() == 4 && paymentEntity.getDataType() == 12) {
                    NdPurchaseData ndPurchaseData = NdDataHelper
                            .getPurchaseData(paymentEntity.getItemId());
                    if (ndPurchaseData != null && !TextUtils.isEmpty(ndPurchaseData.downloadUrl)) {
                        downloadData.setDownloadUrl(ndPurchaseData.downloadUrl);
                    } else {
                        ToastUtils.postShortResToast(R.string.network_error);
                        return;
                    }
                } else
                    downloadData.setDownloadUrl(url);
                downloadData.setBookId(paymentEntity.getBookId());
                downloadData.setName(name);
                downloadData.setSize(size);
                // The download data goes back through the handler so MSG_DOWNLOAD_DATA decides on
                // the looper thread whether to download now or park it.
                sendMessage(obtainMessage(MSG_DOWNLOAD_DATA, downloadData));
            }

            @Override
            public void onResult(ResultMessage result) {
                // The download task's outcome goes through the same routing as a pay result, so
                // for example a -12 code reaches the recharge and preview checks.
                handleResult(result);
            }
        };
        PaymentManager.createDownloadTask(paymentEntity, fileName, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
    }

    /**
     * Replaces {0}, {1}, … in value with the underscore-separated parts of pattern, in order. For
     * example, "Pay {0} for {1}" with "5_chapters" gives "Pay 5 for chapters". Placeholders with
     * no matching part stay as written, and an empty value or pattern returns value unchanged.
     */
    public static String formatPlaceholders(String value, String pattern) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(pattern)) {
            String[] array = pattern.split("_");
            if (array != null && array.length > 0) {
                for (int index = 0; index < array.length; index++) {
                    value = value.replaceAll("\\{" + index + "\\}", array[index]);
                }
            }
        }
        return value;
    }

    /**
     * The pay link of a chapter: the book's payment link (its licence from the chapter list), with
     * a "{0}" in it standing for the chapter's name. Never null; empty without a payment link.
     */
    public static String buildPayUrl(String paymentId, String chapterName) {
        if (TextUtils.isEmpty(paymentId)) {
            return "";
        }
        // String.replace is literal, not a regex, and changes every "{0}"; a null chapter name
        // counts as empty, so "a/{0}/b" becomes "a//b".
        return paymentId.replace("{0}", chapterName == null ? "" : chapterName);
    }

    /**
     * 构建支付窗口要显示的信息
     */
    public static String buildPayMessage(Activity context, String isSpecificationValid, String forPayNum, String forBecome, String forTransformPattern) {
        // The default text fills pay_need with forPayNum. Only the exact string "true" switches to
        // forBecome filled from forTransformPattern, and an empty forBecome then gives an empty
        // message.
        String payMessage = context.getString(R.string.pay_need, forPayNum);
        if ("true".equals(isSpecificationValid)) {
            payMessage = formatPlaceholders(forBecome, forTransformPattern);
        }
        return payMessage;
    }

    /**
     * Called by the looper constructor, which the other constructor delegates to; the state field
     * is a snapshot of the entity's pay state at this moment.
     */
    private void initState(Activity activity, PaymentEntity entity) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.paymentEntity = entity;
        this.mHandler = NdActionHandler.getInstance(activity);
        state = entity.getPayState();
    }

    /**
     * A null or empty bundle is ignored; otherwise matching keys are overwritten, so a caller can
     * preset the result that the cancel paths later report.
     */
    public void addExtras(Bundle bundle) {
        if (bundle == null || bundle.isEmpty())
            return;
        this.extras.putAll(bundle);
    }

    public void setPayDialogHelper(BatchBuyHelper helper) {
        this.mPayDialogHelper = helper;
    }

    public void setChapterListener(ROChapterActivity.ChapterListener listener) {
        this.mChapterListener = listener;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    /**
     * Records the step for advanceStep before queuing it; the step runs later on the looper, never
     * inside this call.
     */
    public void sendStep(int step) {
        currentStep = step;
        sendEmptyMessage(step);
    }

    /** Goes on with a payment that waited for the sign-in. */
    public void continuePayment() {
        sendStep(MSG_LOGIN_CHECK);
    }

    /**
     * Starts or restarts the check chain, with currentStep set so the following advanceStep lands
     * on MSG_LOGIN_CHECK.
     */
    public void restartCheck() {
        currentStep = MSG_CHECK_START;
        sendEmptyMessage(MSG_CHECK_START);
    }

    public void sendNeedSession() {
        currentStep = MSG_NEED_SESSION;
        sendEmptyMessage(MSG_NEED_SESSION);
    }

    /**
     * When this returns true at MSG_CHECK_START, the login check and dialog are skipped:
     * currentStep becomes MSG_NEED_SESSION and onPaymentPending is called, though the pay state is
     * not set to 4 there.
     */
    public abstract boolean isPaymentReady(PaymentEntity payment);

    public abstract void onPaymentReset();

    public abstract void onPaymentPending(PaymentEntity entity);

    /**
     * Called from MSG_CANCEL_PAY, which every cancel, error and download-failure path ends in,
     * with the stored result or a new -90 result.
     */
    public abstract void onPaymentFailed(ResultMessage result, PaymentEntity entity);

    /**
     * 错误处理
     */
    public abstract void onPayError(ResultMessage result, PaymentEntity entity);

    public PaymentEntity getPaymentEntity() {
        return paymentEntity;
    }

    /**
     * 更新当前步骤
     */
    public void advanceStep() {
        // Adds 100 and posts the new code; for example, with currentStep at 5100 after the login
        // check, it posts 5200 and shows the pay dialog.
        sendEmptyMessage(currentStep += 100);
    }

    public void sendShowPayDialog() {
        sendStep(PaymentHandler.MSG_SHOW_PAY_DIALOG);
    }

    /**
     * handleMessage, and so every dialog and Toast shown by a step, runs on the thread of this
     * looper.
     */
    public PaymentHandler(Activity activity, PaymentEntity entity, Looper looper) {
        super(looper);
        initState(activity, entity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Cancel uses the stored result when there is one, so a user cancel right after an
            // error still reports that error to onPaymentFailed.
            case PaymentHandler.MSG_CANCEL_PAY: {
                ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                if (result == null)
                    result = new ResultMessage(-90);
                resetCounters();
                onPaymentFailed(result, paymentEntity);
                break;
            }
            // This sets the entity's pay state, not the state field, which MSG_PAY_FAIL reads
            // instead.
            case PaymentHandler.MSG_NEED_SESSION:
                paymentEntity.setPayState(4);
                resetCounters();
                onPaymentPending(paymentEntity);
                break;
            // Counters are reset here so each new check chain gets its own single retry per error
            // code.
            case PaymentHandler.MSG_CHECK_START:// 开始监测
                resetCounters();
                if (isPaymentReady(paymentEntity)) {
                    currentStep = MSG_NEED_SESSION;
                    onPaymentPending(paymentEntity);
                } else {
                    advanceStep();
                }
                break;
            case PaymentHandler.MSG_LOGIN_CHECK:
                // Pay states 1 and 4 skip both the login check and the dialog. For example, after
                // MSG_NEED_SESSION sets state 4, continuePayment leads straight to MSG_START_PAY.
                if (paymentEntity.getPayState() == 1 || paymentEntity.getPayState() == 4) {
                    sendStep(PaymentHandler.MSG_START_PAY);
                    break;
                }
                // When signed in, it advances to the dialog step; otherwise it opens the login
                // screen and the payment waits until continuePayment is called.
                if (SessionManager.isLoggedIn()) {
                    advanceStep();
                } else if (activityRef.get() != null) {
                    final Intent intent = new Intent(activityRef.get(), UserLoginActivity.class);
                    activityRef.get().startActivityForResult(intent, PaymentHandler.REQUEST_CODE_LOGIN);
                }
                break;
            case PaymentHandler.MSG_SHOW_PAY_DIALOG:
                // Only pay mode 0 with pay state 8 can show a dialog; every other payment goes
                // straight to the pay task.
                if (paymentEntity.getPayMode() == 0 && paymentEntity.getPayState() == 8) {
                    // Data type 6 uses the batch-buy dialog instead. It pays at once when the
                    // stored no-hint flag is false and the dialog flag is 0; otherwise it checks
                    // auto-buy in the background or requests batch-buy info directly.
                    if (paymentEntity.getDataType() == 6) {
                        if (!AppHelper.isPurchaseNoHint() && paymentEntity.getDialogFlag() == 0) {
                            sendStep(MSG_START_PAY);
                        } else {
                            if(ResourceUtil.getBoolean2(R.bool.support_chapter_preview))
                                new BatchBuyCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                requestBatchBuyInfo();
                        }
                        break;
                    }

                    if (activityRef.get() != null) {
                        final String payMessage = buildPayMessage(activityRef.get(), paymentEntity.getIsSpecificationValid(), paymentEntity.getForPayNum(), paymentEntity.getForBecome(), paymentEntity.getForTransformPattern());
                        // A non-empty message on the entity takes the place of the one built from
                        // its price fields.
                        String message = payMessage;
                        if (!TextUtils.isEmpty(paymentEntity.getPayMessage()))
                            message = paymentEntity.getPayMessage();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
                        builder.setTitle(R.string.hite_humoral).setMessage(message)
                                .setPositiveButton(R.string.button_pay, payClickListener).setNegativeButton(R.string.cancel, cancelClickListener);
                        builder.setOnKeyListener(keyListener);
                        // This simple dialog is not kept in the dialog field; its buttons and the
                        // back key post the next step.
                        builder.show();

                    }
                } else {
                    sendStep(MSG_START_PAY);
                }
                break;
            case PaymentHandler.MSG_START_PAY:
            {
                PaymentManager.OnResultListener listener = new PaymentManager.OnResultListener() {
                    @Override
                    public void onResult(ResultMessage result) {
                        // A data type of 0 means the kind was not known before paying, so the
                        // result's kind and its file name are adopted for the later download.
                        if (result != null && paymentEntity.getDataType() == 0) {
                            int dataKind = result.getDataType();
                            paymentEntity.setDataType(dataKind);
                            String fileName = DownloadData.getFileNameByType(dataKind);
                            setFileName(fileName);
                        }

                        if (result != null) {
                            paymentEntity.setBatchMonthFlag(result.getBatchMonthFlag());
                            handleResult(result);
                        }

                        // Runs after handleResult has queued the next step, so the waiting
                        // indicator hides before that step runs.
                        if (activityRef.get() != null && activityRef.get() instanceof BaseActivity) {
                            ((BaseActivity) activityRef.get()).hideWaiting();
                        }
                    }

                    @Override
                    public void onDownload(String url, String name, int size) {
                    }
                };
                // The pay task takes the entity as its only parameter and runs on the shared
                // thread pool.
                PaymentManager.createPayTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentEntity);
                break;
            }
            case MSG_PAY_SUCCESS:
                // Unless the pay state is 8 and the data type is not 6, the download starts at
                // once. Otherwise the purchase is recorded and a success dialog offers confirm
                // (download) or cancel (error report).
                if (paymentEntity.getPayState() != 8 || paymentEntity.getDataType() == 6) {
                    startDownload(paymentEntity.getDataType() == 6);
                } else {
                    PaymentManager.recordPurchase(paymentEntity);
                    if (activityRef.get() != null) {
                        PaymentManager.ResultDialogBuilder builder = new PaymentManager.ResultDialogBuilder(
                                activityRef.get());

                        final ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                        builder.setConfirmButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Activities at indices 1 and 2 of the stack are checked.
                                        // A bookshop at index 1, or magazine_online at 1 with a
                                        // bookshop at 2, sets the pending-download flag, so
                                        // MSG_DOWNLOAD_DATA parks the data instead of downloading.
                                        BaseActivity activity = ActivityStack.getInstance()
                                                .getActivity(1);
                                        if (activity != null) {
                                            if (activity
                                                    .getActivityType()
                                                    .equals(ViewKind.bookshop)) {
                                                ZoneSettings.getInstance().setPendingDownload(true);
                                            } else if(activity.getActivityType()
                                                    .equals(ViewKind.magazine_online)) {
                                                activity = ActivityStack.getInstance()
                                                        .getActivity(2);
                                                if (activity != null
                                                        && activity
                                                        .getActivityType()
                                                        .equals(ViewKind.bookshop)) {
                                                    ZoneSettings.getInstance().setPendingDownload(true);
                                                }
                                            }
                                        }
                                        startDownload(true);
                                    }
                                });
                        builder.setCancelButton(
                                R.string.common_button_cancel_2, errorCancelListener);
                        AlertDialog.Builder dialogBuilder = builder.create(
                                R.string.hite_humoral, result,
                                R.string.payment_seccuss);
                        // A failure to show the dialog is only logged, and no further step is
                        // posted.
                        try {
                            dialogBuilder.show();
                        } catch (Exception e) {
                            Logger.printException(e);
                        }

                    }
                }
                break;
            case MSG_PAY_FAIL:
                // With state 8, a retry dialog offers to pay again or cancel; with any other
                // state, the pay task is started again at once.
                if (state == 8) {
                    if (activityRef.get() != null) {
                        PaymentManager.ResultDialogBuilder builder = new PaymentManager.ResultDialogBuilder(activityRef.get());
                        final ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                        builder.setConfirmButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendStep(MSG_START_PAY);
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelButton(R.string.common_button_cancel_2, cancelClickListener);
                        builder.create(R.string.hite_humoral, result, R.string.pay_fail).show();
                    }
                } else {
                    sendStep(MSG_START_PAY);
                }
                break;
            // Trying again goes back to the dialog step instead of straight to the pay task, so
            // the user sees the price again.
            case MSG_RETRY_PAY:// 重新支付
                if (activityRef.get() != null) {
                    PaymentManager.ResultDialogBuilder builder = new PaymentManager.ResultDialogBuilder(activityRef.get());
                    final ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                    builder.setConfirmButton(R.string.try_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendStep(MSG_SHOW_PAY_DIALOG);
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelButton(R.string.common_button_cancel_2, cancelClickListener);
                    builder.create(R.string.hite_humoral, result,
                            R.string.payment_again).show();
                }
                break;
            // Shows the stored result's message, or the generic download-failed text when it is
            // empty, and then ends the payment through cancel.
            case MSG_DOWNLOAD_FAIL: {
                if (activityRef.get() != null) {
                    ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        Toast.makeText(activityRef.get(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activityRef.get(), R.string.download_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                sendStep(PaymentHandler.MSG_CANCEL_PAY);
                break;
            }
            case MSG_DOWNLOAD_DATA:
                // Pay state 4 at this point comes from startDownload(true) or need-session, and
                // the subclass is told the payment is pending before the download begins.
                if (paymentEntity.getPayState() == 4) {
                    onPaymentPending(paymentEntity);
                }

                if (msg.obj != null && msg.obj instanceof DownloadData) {
                    if (activityRef.get() != null) {
                        // The browser activity always downloads at once. Elsewhere, the pending
                        // flag is used only once: it is cleared and the data is parked in
                        // ZoneSettings instead of being downloaded.
                        if (activityRef.get() instanceof ShowInfoBrowserActivity) {
                            NdActionHandler.download(activityRef.get(), (DownloadData) msg.obj);
                        } else {
                            if (ZoneSettings.getInstance().isPendingDownload()) {
                                ZoneSettings.getInstance().setPendingDownload(false);
                                ZoneSettings.getInstance().setDownloadData((DownloadData) msg.obj);
                            } else {
                                NdActionHandler.download(activityRef.get(), (DownloadData) msg.obj);
                            }
                        }
                    }
                }
                break;
            // Only -12 results with a numeric error code get retries. 10003 clears the session id
            // and re-runs the login check once, and 10011 goes to the recharge screen once; a
            // second hit of either, for example 10003 with sessionRetryCount 1, goes to
            // MSG_PAY_ERROR. A null result or any other code cancels.
            case MSG_PREVIEW_CHECK: {
                ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                if (result != null && result.getResultCode() == -12) {
                    String error = result.getErrorCode();
                    if (NumberParser.isNumber(error)) {
                        int code = Integer.parseInt(error);
                        switch (code) {
                            case ERROR_SESSION_ESTIMATE:
                                if (sessionRetryCount < 1) {
                                    SessionManager.setSessionId(null);
                                    sendStep(MSG_LOGIN_CHECK);
                                    sessionRetryCount++;
                                } else {
                                    Logger.debug("-- sever sessionId estimate error! --");
                                    sendStep(MSG_PAY_ERROR);
                                }
                                break;
                            case ERROR_RECHARGE:
                                if (rechargeRetryCount < 1) {
                                    sendStep(MSG_RECHARGE_RETRY);
                                    rechargeRetryCount++;
                                } else {
                                    Logger.debug("-- sever recharg error! --");
                                    sendStep(MSG_PAY_ERROR);
                                }
                                break;
                            default:
                                sendStep(MSG_PAY_ERROR);
                                break;
                        }
                    } else {
                        sendStep(MSG_PAY_ERROR);
                    }
                } else
                    sendStep(PaymentHandler.MSG_CANCEL_PAY);
                break;
            }
            // The cancel is only queued, so the recharge screen opens first and onPaymentFailed
            // follows on the next loop turn.
            case MSG_RECHARGE_RETRY:
                if (activityRef.get() != null) {
                    sendStep(PaymentHandler.MSG_CANCEL_PAY);
                    com.tormelin.pay.RechargeHelper.startRecharge(activityRef.get());
                }
                break;
            // The error is shown from the stored result, and the payment is then ended through
            // cancel.
            case MSG_PAY_ERROR: {
                ResultMessage result = extras.getParcelable(KEY_RESULT_MESSAGE);
                PaymentManager.showPayError(result);
                sendStep(PaymentHandler.MSG_CANCEL_PAY);
                break;
            }
            // The dialog has only a confirm button, which closes it and cancels the payment.
            case MSG_SESSION_FAIL:
                if (activityRef.get() != null) {
                    PaymentManager.ResultDialogBuilder builder = new PaymentManager.ResultDialogBuilder(activityRef.get());
                    final ResultMessage result1 = extras.getParcelable(KEY_RESULT_MESSAGE);
                    builder.setConfirmButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendStep(PaymentHandler.MSG_CANCEL_PAY);
                        }
                    });
                    builder.create(R.string.hite_humoral, result1, R.string.recharge_session_fail).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs isAutoBuy in the background: true pays without a dialog, while false, which is also
     * returned when the helper or the activity is missing, requests batch-buy info.
     */
    private class BatchBuyCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mPayDialogHelper != null && activityRef.get() != null) {
                return mPayDialogHelper.isAutoBuy();
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result.booleanValue()) {
                sendStep(MSG_START_PAY);
            } else {
                requestBatchBuyInfo();
            }
        }

    }

    /**
     * Same preview request as PurchaseCheckTask. onPostExecute falls back to MSG_PREVIEW_CHECK
     * only on false, because both true paths have already posted a step, through handleResult or
     * MSG_NEED_SESSION.
     */
    private class PreviewCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            ProtocolData.Action_20018_Response response = ChapterPreviewManager.requestChapterPreview(paymentEntity.getBookId(), paymentEntity.getChapterId(), paymentEntity.getChapterName(), paymentEntity.getName());
            if (response == null || response.resultState != 10000) {
                return Boolean.FALSE;
            }

            if (!StringUtils.isEmpty(response.downloadUrl) && (response.hasBought || response.isAdReadMode)) {
                ResultMessage resultMessage = PaymentManager.createResult(response.downloadUrl, 1);
                resultMessage.setResultCode(10000);
                paymentEntity.setBatchMonthFlag(resultMessage.getBatchMonthFlag()); // 保存当前交易的批量包月标记
                handleResult(resultMessage);
                return Boolean.TRUE;
            } else if (response.forAmountNotEnough != null && response.forAmountNotEnough.fewLines != null) {
                String errorDescription = ChapterPreviewManager.savePreviewLines(paymentEntity.getChapterName(), paymentEntity.getName(), response.forAmountNotEnough.fewLines);
                paymentEntity.setErrorDescription(errorDescription);
                sendStep(PaymentHandler.MSG_NEED_SESSION);
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result.booleanValue())
                sendStep(MSG_PREVIEW_CHECK);
        }

    }

}
