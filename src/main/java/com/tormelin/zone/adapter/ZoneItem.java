package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

/**
 * A grouped style item: forms shown as tabs, the selected one's content below.
 */
public class ZoneItem extends BaseStyleItem {
	public StyleHelper.StyleSelection selection = new StyleHelper.StyleSelection();
	public ItemChangeListener changeListener;
}
