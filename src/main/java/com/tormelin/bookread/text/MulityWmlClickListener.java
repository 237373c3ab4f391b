/*
 * Click handler for items in the buy dialog that PullResponseCallback opens during chapter
 * loading. It dismisses the dialog, ends waiting and redraws. It then forwards a
 * ProtocolData.MulityWMLInfo tag found on the clicked view, with the buy result, to the activity's
 * handleMulityWmlInfo; a view without such a tag only closes the dialog.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class MulityWmlClickListener implements View.OnClickListener
{
    final PullResponseCallback outer;

    MulityWmlClickListener(PullResponseCallback callback)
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
        if (tag != null && (tag instanceof ProtocolData.MulityWMLInfo))
        {
            outer.outer.outer.handleMulityWmlInfo((ProtocolData.MulityWMLInfo)tag, outer.buyResult);
        }
    }
}
