/*
 * On a click in the buy dialog, closes the dialog and waiting state, redraws the text, and hands a
 * MulityWMLInfo tag with the buy result to the viewer.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class TagClickListener implements View.OnClickListener {
    final PullResultCallback callback;

    TagClickListener(PullResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback.loader.viewer.deleteDialog != null) {
            callback.loader.viewer.deleteDialog.dismiss();
        }
        callback.loader.viewer.hideWaiting();
        if (callback.loader.viewer.textDraw != null) {
            callback.loader.viewer.textDraw.setWaiting(false);
            callback.loader.viewer.textDraw.invalidateText();
        }
        Object tag = v.getTag();
        // Clicks on views with any other tag, or none, only close the dialog.
        if (tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
            ProtocolData.MulityWMLInfo mulity = (ProtocolData.MulityWMLInfo) tag;
            callback.loader.viewer.handleMulityWmlInfo(mulity, callback.buyResult);
        }
    }
}
