/*
 * A style item for one child cell of a form, holding its position, row, span count, form and child
 * list, with getters that forward to the page's style values. toString splits styleType into a
 * form style from the upper bits and a sub type from the low byte.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

public class FormChildItem extends BaseStyleItem {
    public int position;
    public int rowIndex;
    public int spanCount;
    public ProtocolData.PortalForm form;
    public List children = new ArrayList();

    public Runnable action;

    /** A value the page keeps for its items (see BaseStyleItem#getStyleInt). */
    public int getInt(String key, int defaultValue) {
        return getStyleInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getStyleBoolean(key, defaultValue);
    }

    @Override
    public String toString() {
        // styleType packs two values: 0x0203 gives form style 2 through styleType >> 8 and sub
        // type 3 through styleType & 0xff.
        String text = "FormChild [itemType=" + NdDataConst.FormStyle.toFormStyle(styleType >> 8).name();
        int subType = styleType & 0xff;
        // A sub type of zero is left out of the text.
        if (subType > 0) {
            text += "     subType:" + subType;
        }
        return text + "]";
    }
}
