/*
 * Copies the buy dialog's selection into the temporary purchase-no-hint flag, inverted: selected
 * stores false and deselected stores true. BuyDismissCallback copies that flag on confirm.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class BuyFocusWaitingListener implements BatchBuyDialogs.OnSelectionChangeListener
{
    final BuyPullResponseCallback outer;

    BuyFocusWaitingListener(BuyPullResponseCallback callback)
    {
        outer = callback;
    }

    @Override
    public void onSelectionChanged(View v, boolean selected) {
        AppHelper.setPurchaseNoHintTmp(!selected);
    }
}
