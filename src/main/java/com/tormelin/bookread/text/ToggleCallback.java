/*
 * Stores the inverse of the dialog's checkbox in the temporary no-hint flag, which DismissCallback
 * commits on confirm and CancelCallback overrides with true.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class ToggleCallback implements BatchBuyDialogs.OnSelectionChangeListener {
    final PullResultCallback callback;

    ToggleCallback(PullResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectionChanged(View view, boolean isChecked) {
        AppHelper.setPurchaseNoHintTmp(!isChecked);
    }
}
