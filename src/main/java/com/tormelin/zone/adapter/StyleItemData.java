package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * A style item showing a list of books (style 100: a pager of covers).
 */
public class StyleItemData extends BaseStyleItem {
	public List<ProtocolData.PortalItem_Style100> items = new ArrayList<ProtocolData.PortalItem_Style100>();
}
