package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DataPuller;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentManager;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.novelzone.ChapterListLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.lang.ref.WeakReference;

/**
 * The batch purchase of a book's chapters from the purchase dialog: which chapters (from the
 * current one to the last), what the account holds, and whether the user buys without being asked.
 */
public class BatchBuyHelper {

    /** Balance of the signed-in account. */
    public static class AccountInfo {
        private final int balance;
        private final int giftBalance;
        private final int ticketCount;

        AccountInfo(int balance, int giftBalance, int ticketCount) {
            this.balance = balance;
            this.giftBalance = giftBalance;
            this.ticketCount = ticketCount;
        }

        public int getBalance() {
            return balance;
        }

        public int getGiftBalance() {
            return giftBalance;
        }

        public int getTicketCount() {
            return ticketCount;
        }
    }

    private final WeakReference<Activity> activityRef;
    private final String bookId;
    private final int dataType;
    private final String name;
    private final ChapterListLoader loader;
    private final DataPuller puller;
    private int chapterIndex;
    private int chapterCount;

    public BatchBuyHelper(Activity activity, String bookId, int dataType, String name, ChapterListLoader loader,
                          DataPuller puller) {
        this.activityRef = new WeakReference<>(activity);
        this.bookId = bookId;
        this.dataType = dataType;
        this.name = name;
        this.loader = loader;
        this.puller = puller;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    /** The chapters from the current one to the last. */
    public int getBuyCount() {
        return Math.max(chapterCount - chapterIndex, 0);
    }

    public AccountInfo getAccountInfo() {
        UserSession session = SessionManager.getSession();
        return session == null ? new AccountInfo(0, 0, 0) : new AccountInfo(session.getMoney(), session.getGiftMoney(), 0);
    }

    /** True once the user chose to buy the next chapters without being asked. */
    public boolean isAutoBuy() {
        return !AppHelper.isPurchaseNoHint();
    }

    /**
     * Offers the remaining chapters in one purchase; confirming buys them through the server like
     * a single chapter, and a refusal is shown.
     */
    public void showBatchBuy(View view, ROChapterActivity.ChapterListener listener) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        BatchBuyDialogs.showBuyDialogWithChapters(activity, name, null, new BatchBuyDialogs.OnConfirmListener() {
            @Override
            public void onConfirmed() {
                PaymentEntity entity = new PaymentEntity();
                entity.setBookId(bookId);
                entity.setName(name);
                entity.setDataType(dataType);
                PaymentManager.createPayTask(new PaymentManager.OnResultListener() {
                    @Override
                    public void onResult(ResultMessage result) {
                        if (result == null || result.getResultCode() != 10000) {
                            PaymentManager.showPayError(result);
                        }
                    }

                    @Override
                    public void onDownload(String url, String name, int size) {
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity);
            }
        }, null, null, puller, chapterIndex, chapterCount, 0, getBuyCount(), getAccountInfo().getBalance(),
                getAccountInfo().getGiftBalance(), getAccountInfo().getTicketCount());
    }
}
