/*
 * A style item for a whole portal form, with its checked state and its per-item style config.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleItemConfig;

public class PortalFormItem extends BaseStyleItem {
    public boolean checked;
    public ProtocolData.PortalForm form;
    public StyleItemConfig styleConfig;
}
