/*
 * Runs when the buy dialog from BuyPullResponseCallback is confirmed. It clears the activity's
 * bottomMenu, which onPulled had pointed at this listener, closes the dialog and the waiting
 * display, and starts the next chapter load with the loader's keepPosition, targetIndex and
 * animate values.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class BuyDismissCallback implements BatchBuyDialogs.OnConfirmListener
{
    final BuyPullResponseCallback outer;

    BuyDismissCallback(BuyPullResponseCallback callback)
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
        // The temporary flag, set by the dialog's selection listener, becomes the lasting
        // purchase-no-hint setting only on confirm.
        AppHelper.setPurchaseNoHint(AppHelper.isPurchaseNoHintTmp());
        // A null buy result counts as not free-read.
        outer.outer.outer.startNextChapterLoad(false, outer.outer.keepPosition, outer.outer.targetIndex, outer.outer.animate, outer.buyResult != null ? outer.buyResult.isFreeRead() : false);
     }
}
