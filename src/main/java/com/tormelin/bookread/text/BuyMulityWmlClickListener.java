/*
 * Click handler for an item in the buy dialog from BuyPullResponseCallback. It closes that dialog
 * and the waiting state, then passes the clicked view's tag, together with the buy result, to the
 * activity's handleMulityWmlInfo.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class BuyMulityWmlClickListener implements View.OnClickListener
{
    final BuyPullResponseCallback outer;

    BuyMulityWmlClickListener(BuyPullResponseCallback callback)
    {
        outer = callback;
    }

    @Override
    public void onClick(View view)
    {
        if (outer.outer.outer.deleteDialog != null)
        {
            outer.outer.outer.deleteDialog.dismiss();
        }
        outer.outer.outer.hideWaiting();
        if (outer.outer.outer.textDraw != null) {
            outer.outer.outer.textDraw.setWaiting(false);
            outer.outer.outer.textDraw.refresh();
        }
        Object tag = view.getTag();
        // A view whose tag is absent or of another type only closes the dialog; instanceof is
        // already false for null.
        if (tag != null && (tag instanceof ProtocolData.MulityWMLInfo))
        {
            outer.outer.outer.handleMulityWmlInfo((ProtocolData.MulityWMLInfo)tag, outer.buyResult);
        }
    }
}
