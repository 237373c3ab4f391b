/*
 * Confirm handler for the buy dialog opened during chapter loading. It clears the activity's
 * bottomMenu, closes the dialog and waiting display, stores the temporary purchase-no-hint flag as
 * the lasting one, and starts the next chapter load.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class PullDismissCallback implements BatchBuyDialogs.OnConfirmListener
{
    final PullResponseCallback outer;

    PullDismissCallback(PullResponseCallback callback)
    {
        outer = callback;
    }

    @Override
    public void onConfirmed()
    {
        outer.outer.outer.bottomMenu = null;
        if (outer.outer.outer.deleteDialog != null)
        {
            outer.outer.outer.deleteDialog.dismiss();
        }
        outer.outer.outer.hideWaiting();
        if (outer.outer.outer.textDraw != null) {
            outer.outer.outer.textDraw.refresh();
        }
        AppHelper.setPurchaseNoHint(AppHelper.isPurchaseNoHintTmp());
        // The position arguments are fixed to false, false, 0 and false here, while
        // BuyDismissCallback takes them from the loader. A null buy result means not free-read.
        outer.outer.outer.startNextChapterLoad(false, false, 0, false, outer.buyResult != null ? outer.buyResult.isFreeRead() : false);
     }
}
