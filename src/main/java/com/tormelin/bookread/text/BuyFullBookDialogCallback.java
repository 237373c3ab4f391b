/*
 * Receives results from the full-book purchase dialog shown by BuyFullBookRunnable. A dismiss only
 * ends the activity's waiting state and redraws. A completed purchase logs a buy event for the
 * book, then starts BuyFullBookTask on the shared thread pool, whose completion resumes chapter
 * loading.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.util.StringConstants;

class BuyFullBookDialogCallback implements FullBookBuyDialog.FullBookBuyCallback
{
    final BuyFullBookRunnable outer;

    BuyFullBookDialogCallback(BuyFullBookRunnable runnable)
    {
        outer = runnable;
    }

    @Override
    public void dismiss()
    {
        outer.outer.outer.hideWaiting();
        if (outer.outer.outer.textDraw != null) {
            outer.outer.outer.textDraw.setWaiting(false);
            outer.outer.outer.textDraw.refresh();
        }
    }

    @Override
    public void onFullBookBought(ProtocolData.BuyFullBookResponse response)
    {
        // The event's extra value is the dstat parameter taken from the intent's key_primeval_url
        // extra.
        StringConstants.logEvent(outer.outer.outer.bookId, StringConstants.CATEGORY_BOOK, StringConstants.ACTION_BUY, 
            AppHelper.extractUrlParam(outer.outer.outer.getIntent().getStringExtra("key_primeval_url"), "dstat"), "", "");
        (new BuyFullBookTask(this, outer.outer.outer, outer.outer.outer.bookId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
