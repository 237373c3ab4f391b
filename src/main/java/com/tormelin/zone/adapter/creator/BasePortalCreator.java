package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;

/**
 * A creator of a portal form's row that remembers the item it built last, and runs the link of a
 * tapped child (when that child is enabled).
 */
public abstract class BasePortalCreator extends BaseCreator<FormChildItem> {
	/** The item the row was last built for. */
	protected FormChildItem currentItem;

	/**
	 * A tap on a child: a disabled child does nothing; else its link goes to the item's style
	 * listener (or action handler).
	 */
	protected void handleItemClick(View layout, ImageView imageView, boolean clickable, TextView captionView,
			ProtocolData.PortalItem_Style7 child) {
		FormChildItem item = currentItem;
		if (!clickable || item == null || child == null || child.href == null || child.href.length() == 0) {
			return;
		}
		if (item.styleViewState != null) {
			item.styleViewState.onStyleAction(NdDataConst.FormStyle.toFormStyle(item.styleType >> 8), child.href, layout,
					item.extras);
		} else if (item.actionHandler != null) {
			item.actionHandler.onItemAction(item, child.href, layout);
		}
	}
}
