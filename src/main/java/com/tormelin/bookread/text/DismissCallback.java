/*
 * On confirm, closes the buy dialog and waiting state, commits the temporary no-hint flag and
 * restarts loading through startPreviousChapterLoad.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class DismissCallback implements BatchBuyDialogs.OnConfirmListener {
    final PullResultCallback callback;

    DismissCallback(PullResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirmed() {
        callback.loader.viewer.bottomMenu = null;
        if (callback.loader.viewer.deleteDialog != null) {
            callback.loader.viewer.deleteDialog.dismiss();
        }
        callback.loader.viewer.hideWaiting();
        if (callback.loader.viewer.textDraw != null) {
            callback.loader.viewer.textDraw.invalidateText();
        }
        // Copies the temporary flag, last set by ToggleCallback or reset to false in onPulled,
        // into the lasting one.
        AppHelper.setPurchaseNoHint(AppHelper.isPurchaseNoHintTmp());
        // A null buyResult counts as not a free read.
        callback.loader.viewer.startPreviousChapterLoad(false, callback.loader.paid, callback.buyResult != null && callback.buyResult.isFreeRead());
    }
}
