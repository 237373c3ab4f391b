/*
 * Uses the same inverted mapping as the buy-path selection listener, for the dialog opened by
 * PullResponseCallback: a selected option stores false in the temporary purchase-no-hint flag and
 * a cleared one stores true.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class FocusWaitingListener implements BatchBuyDialogs.OnSelectionChangeListener
{
    final PullResponseCallback outer;

    FocusWaitingListener(PullResponseCallback callback)
    {
        outer = callback;
    }

    @Override
    public void onSelectionChanged(View v, boolean selected) {
        AppHelper.setPurchaseNoHintTmp(!selected);
    }
}
