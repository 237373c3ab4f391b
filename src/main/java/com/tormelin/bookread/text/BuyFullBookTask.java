/*
 * Extends PaymentWaitTask for a full-book purchase. After the base class's post-execute step, it
 * restarts the next chapter load with the loader's keepPosition, targetIndex and animate values
 * and the free-read flag of the runnable's buy result.
 */
package com.tormelin.bookread.text;

import com.tormelin.BaseActivity;

class BuyFullBookTask extends PaymentWaitTask
{
    final BuyFullBookDialogCallback outer;

    BuyFullBookTask(BuyFullBookDialogCallback callback, BaseActivity activity, String bookUrl)
    {
        super(activity, bookUrl);
        outer = callback;
    }

    @Override
    protected void onPostExecute(Object results)
    {
        super.onPostExecute(results);
        outer.outer.outer.outer.startNextChapterLoad(false, outer.outer.outer.keepPosition, outer.outer.outer.targetIndex, outer.outer.outer.animate, outer.outer.buyResult != null ? outer.outer.buyResult.isFreeRead() : false);
    }
}
