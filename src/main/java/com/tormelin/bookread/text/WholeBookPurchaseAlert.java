package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.RequestType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The whole-book offer of ndaction:openwholebookpurchasealert(bookid): the book's title and price
 * from the server (40122), bought as the full-book dialog buys it (20011; recharge when the balance
 * is short, sign-in for a guest).
 */
public class WholeBookPurchaseAlert extends FullBookBuyDialog {

    /** Asks the server for the book's whole-book offer; the answer comes on the main thread. */
    public static void requestPurchaseInfo(String bookId, DataRequestCallback<ProtocolData.Response_40122> callback) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        ApplicationInit.dataRequester.pullData(RequestType.ACT, 40122, writer.url(40122),
                ProtocolData.Response_40122.class, null, null, callback, true);
    }

    public WholeBookPurchaseAlert(Activity activity, String bookId, ProtocolData.Response_40122 offer,
            final NdActionHandler handler) {
        super(activity, bookId, offer.bookName, offer.price, new FullBookBuyCallback() {
            @Override
            public void onFullBookBought(ProtocolData.BuyFullBookResponse response) {
                // the dialog has told the user; the page that offered the book stays as it is
            }

            @Override
            public void dismiss() {
            }
        });
    }
}
