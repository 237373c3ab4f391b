/*
 * Opens the simple buy dialog when the buy info pull that ChapterLoadThread starts in state 1
 * returns. onPulled creates the selection, confirm, dismiss and click listeners, each holding this
 * callback so it can reach the activity and buyResult, and stores the confirm listener as
 * bottomMenu. The book id and resource-type value come from the intent's key_primeval_url. The
 * previous deleteDialog is dismissed and replaced, and the activity's waiting state ends right
 * after the new dialog is shown. Pull errors are ignored.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class PullResponseCallback implements PullCallback<ProtocolData.Response_10011>
{
    final ChapterBuyResult buyResult;
    final ChapterLoadThread outer;

    PullResponseCallback(ChapterLoadThread thread, ChapterBuyResult result)
    {
        outer = thread;
        buyResult = result;
    }

    @Override
    public void onError(int x, int y, DataState state)
    {
    }

    @Override
    public void onPulled(int sequenceNum, ProtocolData.Response_10011 response, DataState state)
    {
        BatchBuyDialogs.OnSelectionChangeListener listener = new FocusWaitingListener(this);
        BatchBuyDialogs.OnConfirmListener confirmListener = new PullDismissCallback(this);
        outer.outer.bottomMenu = confirmListener;
        BatchBuyDialogs.OnDismissedListener dismissedListener = new PullCancelCallback(this);
        View.OnClickListener clickListener = new MulityWmlClickListener(this);
        // Each new dialog starts with the temporary flag false, so confirming without a selection
        // change makes false the lasting setting.
        AppHelper.setPurchaseNoHintTmp(false);
        String url = outer.outer.getIntent() != null ? outer.outer.getIntent().getStringExtra("key_primeval_url") : null;
        // The url is wrapped before both the bookId parsing and the restype checks, so both see
        // the wrapped form.
        url = AppHelper.wrapJsCall(url);
        String bookUrl = outer.outer.bookId;
        if (TextUtils.isEmpty(bookUrl))
        {
            bookUrl = outer.outer.parseBookId(url);
        }
        // Resource type taken from the original url, -1 when absent.
        int purpose = -1;
        // These are case-insensitive substring checks, so a url containing RESTYPE=8 gives 8. A
        // url containing both restype=5 and restype=8 gives 5, because 5 is tested first.
        if (url != null && !url.equals(""))
        {
            String loweredUrl = url.toLowerCase();
            if (loweredUrl.contains("restype=5"))
            {
                purpose = 5;
            } else if (loweredUrl.contains("restype=8"))
            {
                purpose = 8;
            }
        }
        if (outer.outer.deleteDialog != null)
        {
            outer.outer.deleteDialog.dismiss();
        }
        // The pull response contributes only isAutoPandaMulityWML; the payment url, subscription
        // state, price and balance come from buyResult.
        outer.outer.deleteDialog = BatchBuyDialogs.showSimpleBuyDialog(outer.outer, buyResult.getPayUrl(), listener, confirmListener, dismissedListener, clickListener, outer.outer.dataPuller, bookUrl, purpose, response.isAutoPandaMulityWML, buyResult.isSubscribed(), buyResult.getReadConfig().getPriceInfo(), buyResult.getReadConfig().getBalanceInfo());
        // Unlike BuyPullResponseCallback, this callback ends waiting as soon as the dialog is up,
        // so textDraw stops waiting before the user acts.
        outer.outer.hideWaiting();
        if (outer.outer.textDraw != null)
        {
            outer.outer.textDraw.setWaiting(false);
        }
    }
}
