/*
 * Carries what an item view needs from its page: click and action handlers, the style context, the
 * layout, the view factory, the widget holder and extras. The accessors forward to styleLayout.
 * When no layout is attached, reads return the given defaults or null, and writes and refreshes
 * are skipped.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.ItemViewFactory;
import com.tormelin.zone.adapter.creator.widget.WidgetItemHolder;
import com.tormelin.zone.style.StyleContext;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

public class BaseStyleItem {
    /**
     * FormChildItem reads the bits above the low byte as the form style and the low byte as a sub
     * type.
     */
    public int styleType;

    public DataPuller dataHolder;
    public View.OnClickListener clickListener;
    public ItemActionHandler actionHandler;
    public StyleContext styleContext;
    public StyleLayout styleLayout;
    public ItemViewFactory viewFactory;
    public WidgetItemHolder widgetHolder;
    public SuperStyleView.StyleActionListener styleViewState;
    public Bundle extras;

    public ArrayList<ProtocolData.PortalForm> getFormList() {
        // Without a layout there is no portal data to read, so null is returned rather than an
        // empty list.
        if (styleLayout != null) {
            return styleLayout.getPortalData().formList;
        }

        return null;
    }

    public int getStyleInt(String key, int defaultValue) {
        return styleLayout != null ? styleLayout.getIntValue(key, defaultValue) : defaultValue;
    }

    public boolean getStyleBoolean(String key, boolean defaultValue) {
        return styleLayout != null ? styleLayout.getBooleanValue(key, defaultValue) : defaultValue;
    }

    public void putStyleBoolean(String key, boolean b) {
        if (styleLayout != null) {
            styleLayout.putBooleanValue(key, b);
        }
    }

    public void refreshLayout() {
        if (styleLayout != null) {
            styleLayout.refreshView();
        }
    }
}
