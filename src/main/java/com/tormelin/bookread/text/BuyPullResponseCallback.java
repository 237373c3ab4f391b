/*
 * Opens the simple buy dialog when the buy info pull for PreviousPageLoader returns. onPulled
 * builds four listeners that each keep a reference back here, so they can reach the loader, its
 * activity and buyResult; the confirm listener is also stored as the activity's bottomMenu. It
 * resets the temporary purchase-no-hint flag and takes a book id and a resource-type value from
 * the intent's key_primeval_url. It then replaces any open deleteDialog with the new dialog.
 * Errors from the pull are ignored.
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

class BuyPullResponseCallback implements PullCallback<ProtocolData.Response_10011>
{
    final ChapterBuyResult buyResult;
    final PreviousPageLoader outer;

    BuyPullResponseCallback(PreviousPageLoader loader, ChapterBuyResult result)
    {
        outer = loader;
        buyResult = result;
    }

    @Override
    public void onError(int x, int y, DataState state)
    {
    }

    @Override
    public void onPulled(int sequenceNum, ProtocolData.Response_10011 response, DataState state)
    {
        BatchBuyDialogs.OnSelectionChangeListener listener = new BuyFocusWaitingListener(this);
        BatchBuyDialogs.OnConfirmListener confirmListener = new BuyDismissCallback(this);
        outer.outer.bottomMenu = confirmListener;
        BatchBuyDialogs.OnDismissedListener dismissedListener = new BuyCancelCallback(this);
        View.OnClickListener clickListener = new BuyMulityWmlClickListener(this);
        // Each dialog starts with the temporary flag false, so confirming without a selection
        // change stores false as the lasting flag.
        AppHelper.setPurchaseNoHintTmp(false);
        String url = outer.outer.getIntent() != null ? outer.outer.getIntent().getStringExtra("key_primeval_url") : null;
        url = AppHelper.wrapJsCall(url);
        String bookUrl = outer.outer.bookId;
        // When the activity has no bookId, the id is parsed from the wrapped url instead.
        if (TextUtils.isEmpty(bookUrl))
        {
            bookUrl = outer.outer.parseBookId(url);
        }
        // Resource type taken from the original url, -1 when absent.
        int purpose = -1;
        // The checks are case-insensitive substring tests, so a url with RESTYPE=8 gives 8. When
        // both restype=5 and restype=8 appear, the result is 5 because 5 is tested first.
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
        // The previous dialog is dismissed before the field is overwritten, so only the newest buy
        // dialog stays referenced.
        if (outer.outer.deleteDialog != null)
        {
            outer.outer.deleteDialog.dismiss();
        }
        // The pull response adds only isAutoPandaMulityWML; the pay url, subscription state, price
        // and balance all come from buyResult.
        outer.outer.deleteDialog = BatchBuyDialogs.showSimpleBuyDialog(outer.outer, buyResult.getPayUrl(), listener, confirmListener, dismissedListener, clickListener, outer.outer.dataPuller, bookUrl, purpose, response.isAutoPandaMulityWML, buyResult.isSubscribed(), buyResult.getReadConfig().getPriceInfo(), buyResult.getReadConfig().getBalanceInfo());
    }
}
