/*
 * Dismiss handler for the buy dialog from PullResponseCallback. It ends the activity's waiting
 * state, redraws and sets both purchase-no-hint flags to true. Unlike BuyCancelCallback, it does
 * not resume auto reading.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class PullCancelCallback implements BatchBuyDialogs.OnDismissedListener
{
    final PullResponseCallback outer;

    PullCancelCallback(PullResponseCallback callback)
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
    }
}
