/*
 * Reacts to the buy dialog being dismissed by clearing the viewer's waiting state, redrawing the
 * text and setting both purchase no-hint flags.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class CancelCallback implements BatchBuyDialogs.OnDismissedListener {
    final PullResultCallback callback;

    CancelCallback(PullResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismissed(View view) {
        callback.loader.viewer.hideWaiting();
        if (callback.loader.viewer.textDraw != null) {
            callback.loader.viewer.textDraw.setWaiting(false);
            callback.loader.viewer.textDraw.invalidateText();
        }
        // Both flags become true whatever ToggleCallback last stored.
        AppHelper.setPurchaseNoHint(true);
        AppHelper.setPurchaseNoHintTmp(true);
    }
}
