/*
 * Handles the dismissal of the buy dialog opened by BuyPullResponseCallback, reaching the activity
 * through that callback's loader. It ends the waiting state, redraws and sets both
 * purchase-no-hint flags to true. Auto reading resumes only when the activity handler still has
 * message 0 queued and an auto-read controller exists.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class BuyCancelCallback implements BatchBuyDialogs.OnDismissedListener
{
    final BuyPullResponseCallback outer;

    BuyCancelCallback(BuyPullResponseCallback callback)
    {
        outer = callback;
    }

    @Override
    public void onDismissed(View v)
    {
        outer.outer.outer.hideWaiting();
        if (outer.outer.outer.textDraw != null) {
            outer.outer.outer.textDraw.setWaiting(false);
            outer.outer.outer.textDraw.refresh();
        }
        AppHelper.setPurchaseNoHint(true);
        AppHelper.setPurchaseNoHintTmp(true);
        if (outer.outer.outer.activityHandler != null && outer.outer.outer.activityHandler.hasMessages(0) && outer.outer.outer.autoReadController != null) {
            outer.outer.outer.autoReadController.resume();
        }
    }
}
