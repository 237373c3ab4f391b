package com.tormelin.zone.adapter;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Ties a view to the child of a style item it shows: the child becomes the view's
 * style_click_wrap_data tag, and a tap hands the child's link to the item's style listener.
 */
public class PortalStyleBinder {

	/** The link of a style child, or null for a child without one. */
	public static String getHref(Object data) {
		if (data instanceof ProtocolData.PortalItem_Style7) {
			return ((ProtocolData.PortalItem_Style7) data).href;
		}
		if (data instanceof ProtocolData.PortalItem_Style82) {
			return ((ProtocolData.PortalItem_Style82) data).href;
		}
		if (data instanceof ProtocolData.PortalItem_Style63_Item) {
			return ((ProtocolData.PortalItem_Style63_Item) data).link;
		}
		return null;
	}

	public static void bind(View view, final BaseStyleItem item, Object data) {
		if (view == null) {
			return;
		}
		view.setTag(R.id.style_click_wrap_data, data);
		final String href = getHref(data);
		if (item == null || TextUtils.isEmpty(href)) {
			view.setOnClickListener(null);
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.styleViewState != null) {
					item.styleViewState.onStyleAction(NdDataConst.FormStyle.toFormStyle(item.styleType >> 8), href, v,
							item.extras);
				} else if (item.actionHandler != null) {
					item.actionHandler.onItemAction(item, href, v);
				}
			}
		});
	}
}
