/*
 * Sends one gift off the main thread and reports the outcome back to the gift screen on the main
 * thread. The constructor turns the picked count item into a plain number. doInBackground builds
 * the 400102 url from the book, gift and count and fetches the answer, and onPostExecute either
 * hands the success to the activity or toasts the server's message. The activity is held only
 * weakly, so a task that outlives the screen drops its result.
 */
package com.tormelin.mvp.gift;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.lang.ref.WeakReference;

import giftdata.GiftNumItem;

/**
 * Sends a gift to the book's author. The server takes the coins and answers whether it worked;
 * nothing is counted as sent unless it answers success (resultState 10000).
 */
public class SendGiftTask extends AsyncTask<Void, Void, ProtocolData.BaseResponse> {
    /** Request code of sending a gift (the gift list is 400101). */
    public static final int CODE_SEND_GIFT = 400102;

    private final WeakReference<GiftSendActivity> activityRef;
    private final String bookId;
    private final ProtocolData.ResponseGift400101 gift;
    private final int num;

    public SendGiftTask(GiftSendActivity activity, String bookId, ProtocolData.ResponseGift400101 gift, GiftNumItem numItem) {
        this.activityRef = new WeakReference<>(activity);
        this.bookId = bookId;
        this.gift = gift;
        // The count is resolved once here, so the request always uses the number picked when the
        // task was made.
        this.num = GiftSendPresenter.getNum(numItem);
    }

    @Override
    protected ProtocolData.BaseResponse doInBackground(Void... params) {
        // With no gift, or a count of zero or less, no request is made; the null result leads
        // onPostExecute to show nothing.
        if (gift == null || num <= 0) {
            return null;
        }
        String url = new NetWriter().append("bookid", bookId).append("giftid", gift.giftId).append("num", num)
                .url(CODE_SEND_GIFT);
        try {
            // Any failure of the fetch becomes null, the same as a missing answer.
            return new DataPuller().fetch(CacheType.ACT, CODE_SEND_GIFT, url, ProtocolData.BaseResponse.class);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ProtocolData.BaseResponse result) {
        GiftSendActivity activity = activityRef.get();
        // A screen that is gone or closing gets no callback and no toast.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only state 10000 counts as sent; any other answer shows its errMsg as a long toast, and
        // an answer without a message shows nothing.
        if (result != null && result.resultState == 10000) {
            activity.onSendSuccess(new DownloadManager(gift, num));
        } else if (result != null && !TextUtils.isEmpty(result.errMsg)) {
            ToastUtils.showLongToast(result.errMsg);
        }
    }
}
