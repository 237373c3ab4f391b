/*
 * Splits the gift screen into a view, which shows the gift list, the chosen count and the button
 * text, and a presenter, which loads the list, sends a gift and reacts to selection changes.
 */
package com.tormelin.mvp.gift;

import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

import giftdata.GiftNumItem;

/**
 * Send-a-gift screen: the presenter loads the gifts (400101) and sends the chosen one.
 */
public interface GiftSendContract {

    interface View {
        void onDataLoaded(ProtocolData.Response400101 data);

        void onSendSuccess(DownloadManager sentGift);

        void setSendNum(CharSequence value);

        void setSendBtnText(CharSequence value);
    }

    interface Presenter extends IPresenter {
        void loadData();

        void sendGift(ProtocolData.ResponseGift400101 gift, GiftNumItem num);

        void onSelectionChanged(ProtocolData.ResponseGift400101 gift, GiftNumItem num);
    }
}
