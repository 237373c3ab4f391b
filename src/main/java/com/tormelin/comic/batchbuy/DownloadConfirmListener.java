/*
 * Handles the two buttons of the download prompt. The prompt's dialog, its batch-payment box and
 * the bought offer's href are fixed at construction, and confirming hands that href to the
 * screen's download request.
 */
package com.tormelin.comic.batchbuy;

import android.content.Context;
import android.view.View;

import com.tormelin.view.dialog.ConfirmDialog;

/**
 * The download prompt: confirm asks the download of the bought chapters (20024), remembering
 * whether following chapters are paid automatically; cancel closes the screen.
 */
class DownloadConfirmListener implements ConfirmDialog.DialogListener {
    static final String PREFS = "comic_batch";
    /**
     * This is a key prefix: the book id is appended, so each book keeps its own choice, e.g.
     * "auto_pay" + 123 gives "auto_pay123".
     */
    static final String KEY_AUTO_PAY = "auto_pay";

    private final ComicBatChActivity activity;
    private final ConfirmDialog dialog;
    private final View chkBatchPayment;
    private final String href;

    DownloadConfirmListener(ComicBatChActivity activity, ConfirmDialog dialog, View chkBatchPayment, String href) {
        this.activity = activity;
        this.dialog = dialog;
        this.chkBatchPayment = chkBatchPayment;
        this.href = href;
    }

    /**
     * Cancel stores nothing and ends the screen.
     */
    @Override
    public void doButton1() {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        // The stored value is the box's selected state as toggled by taps. apply writes in the
        // background, so the download request is not held up.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AUTO_PAY + activity.bookId, chkBatchPayment.isSelected()).apply();
        activity.requestDownloadState(href);
    }
}
