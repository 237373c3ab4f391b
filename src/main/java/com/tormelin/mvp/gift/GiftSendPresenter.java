/*
 * Reads the bookId once from the start intent and uses it for both loading and sending. loadData
 * creates its DataPuller on first use and hands a successful list to the view. Sending and the
 * label updates both go through getNum, which turns a preset or typed choice into a count. A gift
 * is sent as a SendGiftTask on the background executor, and only when the view is the
 * GiftSendActivity itself.
 */
package com.tormelin.mvp.gift;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.pay.shop.CoinShopActivity;

import giftdata.GiftNumItem;

/**
 * Loads the gift list of a book (400101) and sends a gift through SendGiftTask.
 */
public class GiftSendPresenter implements GiftSendContract.Presenter {
    public static final int CODE_GIFTS = 400101;

    private final GiftSendContract.View view;
    private final String bookId;
    private DataPuller puller;

    public GiftSendPresenter(GiftSendContract.View view, Intent intent) {
        this.view = view;
        // A null intent or a missing extra leaves bookId null, and that null is still passed to
        // NetWriter as the bookid parameter.
        this.bookId = intent != null ? intent.getStringExtra(CoinShopActivity.KEY_BOOK_ID) : null;
    }

    /** Quantity of a choice: the typed number, or the number shown on a preset. */
    public static int getNum(GiftNumItem item) {
        if (item == null) {
            return 0;
        }
        if (item.type == GiftNumItem.TYPE_INPUT) {
            return item.getInputNum();
        }
        try {
            // An empty preset counts as 1, and text that is not a number also falls back to 1,
            // e.g. " 10 " gives 10 and "x" gives 1.
            return TextUtils.isEmpty(item.text) ? 1 : Integer.parseInt(item.text.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void loadData() {
        if (puller == null) {
            puller = new DataPuller();
        }
        String url = new NetWriter().append("bookid", bookId).url(CODE_GIFTS);
        puller.pull(CacheType.ACT, CODE_GIFTS, url, ProtocolData.Response400101.class, null, null,
                new PullCallback<ProtocolData.Response400101>() {
                    @Override
                    public void onPulled(int id, ProtocolData.Response400101 response, DataState state) {
                        if (response != null && response.resultState == 10000) {
                            view.onDataLoaded(response);
                        } else if (response != null && !TextUtils.isEmpty(response.errMsg)) {
                            ToastUtils.showLongToast(response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int id, int errorCode, DataState state) {
                        ToastUtils.showLongToast("errorCode:" + errorCode);
                    }
                }, true);
    }

    @Override
    public void sendGift(ProtocolData.ResponseGift400101 gift, GiftNumItem num) {
        // Nothing is sent for a null gift, for a count of 0 or less, or for a view that is not a
        // GiftSendActivity, because SendGiftTask takes the activity.
        if (gift == null || getNum(num) <= 0 || !(view instanceof GiftSendActivity)) {
            return;
        }
        new SendGiftTask((GiftSendActivity) view, bookId, gift, num).executeOnExecutor(BackgroundTasks.EXECUTOR);
    }

    @Override
    public void onSelectionChanged(ProtocolData.ResponseGift400101 gift, GiftNumItem num) {
        view.setSendNum(String.valueOf(getNum(num)));
        // The count always updates, but the button text changes only when the gift has a btnTitle;
        // otherwise the previous text stays.
        if (gift != null && !TextUtils.isEmpty(gift.btnTitle)) {
            view.setSendBtnText(gift.btnTitle);
        }
    }
}
