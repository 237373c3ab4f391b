/*
 * One-shot idle task that marks the newly selected book in the indicator and loads its image as
 * the module background, unless the background view's activity is already destroyed.
 */
package com.tormelin.zone.adapter.creator;

import android.os.MessageQueue;

import com.tormelin.frame.ActivityUtil;
import com.tormelin.netprotocol.ProtocolData;

class SelectIdleHandler implements MessageQueue.IdleHandler {

    final PageChangeListener pageListener;
    final ProtocolData.PortalItem_Style100 style;

    SelectIdleHandler(PageChangeListener pageListener, ProtocolData.PortalItem_Style100 style) {
        this.pageListener = pageListener;
        this.style = style;
    }

    @Override
    public boolean queueIdle() {
        if (ActivityUtil.isDestroyed(pageListener.holder.bgView)) {
            return false;
        }

        pageListener.holder.indicatorAdapter.setSelectItem(style);
        pageListener.holder.indicatorAdapter.notifyDataSetChanged();
        pageListener.creator.loadCover(pageListener.holder.bgView, style);
        // Returning false removes this handler after its single run.
        return false;
    }
}
